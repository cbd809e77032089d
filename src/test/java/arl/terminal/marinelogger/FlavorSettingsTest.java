/*
 * Pins the paths, directory and server URLs that FlavorSettings returns for this flavour.
 */
package arl.terminal.marinelogger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlavorSettingsTest {

    @Test
    public void pathsAndLinksAreDerivedFromTheFlavour() {
        assertEquals("/ARL/RRCR/.system", FlavorSettings.getApplicationSystemPath());
        assertEquals("/ARL/.system", FlavorSettings.getCompanySystemPath());
        assertEquals("RRCR", FlavorSettings.getApplicationDirectory());
        assertEquals("https://ml.vendor.example/api/mobile/time/", FlavorSettings.getArlTimeServerUrl());
        // The demo link is a format pattern whose placeholder takes the code, here AB12.
        assertEquals("https://cloud.vendor.example/ml-plus/demo?code=AB12&bo=prod&app=rrcr",
                String.format(FlavorSettings.getDemoRegisterLink(), "AB12"));
    }
}
