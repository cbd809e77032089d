package com.zaldalor.shipping.general.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device's identity: a random UUID kept in a file of the company's system folder on the shared
 * external storage, so that every app of the company sees the same id. It is made on the first
 * start and read back on later ones.
 */
public class DeviceIdentity {
    private static final Logger logger = LoggerFactory.getLogger(DeviceIdentity.class);
    private static final String DEVICE_ID_FILE_NAME = "device.id";
    private static String deviceId;

    public static void initialize(String companySystemPath) {
        File directory = new File(Environment.getExternalStorageDirectory(), companySystemPath);
        File file = new File(directory, DEVICE_ID_FILE_NAME);
        try {
            if (file.isFile()) {
                deviceId = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            } else {
                directory.mkdirs();
                deviceId = UUID.randomUUID().toString();
                Files.write(file.toPath(), deviceId.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            logger.error("Cannot keep the device identity in " + file, e);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
