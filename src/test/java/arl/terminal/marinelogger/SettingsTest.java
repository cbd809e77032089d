/*
 * Robolectric tests of how MarineLoggerApplication turns the settings row into answers. They cover
 * flags taken from the row, coded defaults without a row, a cache cleared by resetSettings, and a
 * refresh flag raised when a new row changes a flag. The tests rely on an empty settings table at
 * the start of each.
 */
package arl.terminal.marinelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.services.SettingsService;

import org.joda.time.Period;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final MarineLoggerApplication app = MarineLoggerApplication.getInstance();

    /**
     * Runs SQL with bound values directly on the app's database, bypassing the application's
     * settings cache.
     */
    private static void execute(String sql, Object... values) {
        DatabaseManager.getInstance().openDatabase().execSQL(sql, values);
    }

    @Test
    public void answersComeFromTheSettingsRow() {
        execute("INSERT INTO settings (allowSyncToCloud, allowExportToPDFOnDevice, allowExportToCSVOnDevice, "
                + "allowExportToZipOnDevice, enablePortCalls, gpsDataExpirationInterval) VALUES (?, ?, ?, ?, ?, ?)",
                1, 1, 1, 1, 0, "PT30M");

        // allowSyncToCloud 1 makes isFreeVersion false; in these tests the free version follows
        // the inverse of that flag.
        assertFalse(app.isFreeVersion());
        assertFalse(app.isEnablePortCalls());
        assertTrue(app.isAllowExportToPDF());
        assertTrue(app.isAllowExportToCSV());
        assertTrue(app.isAllowExportToZip());
        // The stored text PT30M parses to the same Period as Period.minutes(30).
        assertEquals(Period.minutes(30), app.getSettings().getGpsDataExpirationInterval());
    }

    @Test
    public void withoutARowTheCodedDefaultsHold() {
        // With no row getSettings is null, and the app answers free version, port calls on and
        // every export off.
        assertNull(app.getSettings());
        assertTrue(app.isFreeVersion());
        assertTrue(app.isEnablePortCalls());
        assertFalse(app.isAllowExportToPDF());
        assertFalse(app.isAllowExportToCSV());
        assertFalse(app.isAllowExportToZip());
    }

    @Test
    public void settingsAreCachedUntilReset() {
        execute("INSERT INTO settings (allowSyncToCloud) VALUES (?)", 0);
        Setting cached = app.getSettings();
        // Changed after the first read, so the cached Setting still holds 0 until resetSettings.
        execute("UPDATE settings SET allowSyncToCloud = ?", 1);

        assertSame(cached, app.getSettings());
        assertTrue(app.isFreeVersion());

        app.resetSettings();
        assertFalse(app.isFreeVersion());
    }

    @Test
    public void refreshIsNeededOnlyWhenAListedFlagDiffers() {
        execute("INSERT INTO settings (enablePortCalls) VALUES (?)", 1);
        // Fills the app's cache with enablePortCalls 1 before comparing.
        app.getSettings();
        // A fresh service reads the current row directly each time.
        SettingsService service = new SettingsService(new SettingsDBRepository<>());

        app.refreshSettings(service.getSettings());
        // The flags match the cached ones, so no activity refresh is asked for.
        assertFalse(app.isNeedToRefreshActivity());

        execute("UPDATE settings SET enablePortCalls = ?", 0);
        app.refreshSettings(service.getSettings());
        // enablePortCalls went from 1 to 0, so a refresh is needed and the new value is adopted.
        assertTrue(app.isNeedToRefreshActivity());
        assertFalse(app.isEnablePortCalls());
    }
}
