/*
 * Checks the device id that start made: a canonical UUID held verbatim in ARL/.system/device.id on
 * external storage. A later initialize must read back whatever id the file holds instead of making
 * a new one.
 */
package com.zaldalor.shipping.general.tools;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import arl.terminal.marinelogger.FlavorSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void idIsMadeOnceAndReadBackOnLaterStarts() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ARL/.system/device.id");
        String made = DeviceIdentity.getDeviceId();
        // Parsing and printing again yields the same text only for a canonical UUID.
        assertEquals(made, UUID.fromString(made).toString());
        assertEquals(made, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        String kept = UUID.randomUUID().toString();
        // Another id in the file, as another app of the company might have left it, must win over
        // the remembered one.
        Files.write(file.toPath(), kept.getBytes(StandardCharsets.UTF_8));
        DeviceIdentity.initialize(FlavorSettings.getCompanySystemPath());
        assertEquals(kept, DeviceIdentity.getDeviceId());
    }
}
