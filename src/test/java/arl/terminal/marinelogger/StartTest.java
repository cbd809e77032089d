/*
 * Robolectric tests of application start. After onCreate the singleton, the Dagger component, the
 * database and the time and location log must be in place. The migrated database must reach
 * version 51 with a settings table. An uncaught exception on any thread must be logged through
 * java.util.logging and then passed to the handler that was set before onCreate.
 */
package arl.terminal.marinelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.infrastructure.DatabaseHelper;

import com.zaldalor.shipping.android.ArlApplication;
import com.zaldalor.shipping.android.ioc.ArlComponent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onCreateRunsWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MarineLoggerApplication);
        assertSame(app, MarineLoggerApplication.getInstance());

        // arlComponent is protected in ArlApplication, so reflection reads it from the instance.
        Field field = ArlApplication.class.getDeclaredField("arlComponent");
        field.setAccessible(true);
        ArlComponent component = (ArlComponent) field.get(app);
        // The component hands out the flavour's API path and the application itself as Context.
        assertEquals(FlavorSettings.getServerApiPath(), component.serverApiPath());
        assertSame(app, component.context());

        // Opening the database runs creation or upgrade, which ends at the helper's declared
        // version.
        assertEquals(DatabaseHelper.DATABASE_VERSION, DatabaseManager.getInstance().openDatabase().getVersion());
        // The log file sits in .system under the app's external files folder and exists after
        // start even before anything is logged.
        assertTrue(new File(app.getExternalFilesDir(""), ".system/timeAndLocation.log").isFile());
    }

    @Test
    public void databaseIsBuiltFromTheMigrationScripts() {
        // Only dbmigration_1 ships: the missing scripts 2 to 51 are logged and the version still advances.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        assertEquals(51, db.getVersion());
        // Looks up the settings table in sqlite_master, with type and name bound as arguments.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", "settings"})) {
            assertTrue(cursor.moveToFirst());
        }
    }

    @Test
    public void uncaughtExceptionReachesTheGlobalHandler() throws Exception {
        // Collects what the app's java.util.logging logger publishes during the test.
        List<LogRecord> records = new ArrayList<>();
        Logger logger = Logger.getLogger(MarineLoggerApplication.class.getName());
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        logger.addHandler(handler);
        // The handler that was in place before onCreate (the platform's, which ends the process)
        // must still receive the exception.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler set before onCreate, which the app's handler should keep and call
        // after logging.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            // Called again here so that the app installs its handler over the recording one.
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException thrown = new IllegalStateException("boom");
            Thread thread = new Thread(() -> { throw thrown; });
            thread.start();
            // join returns only after the thread, and with it its uncaught-exception handler, has
            // finished, so both lists are complete.
            thread.join();
            // Exactly one record is expected, with the message Global handler and carrying the
            // thrown exception itself.
            assertEquals(1, records.size());
            assertEquals("Global handler", records.get(0).getMessage());
            assertSame(thrown, records.get(0).getThrown());
            assertEquals(List.of(thrown), passedOn);
        } finally {
            // Restores the earlier handler and removes the logging handler so later tests run with
            // the usual setup.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            logger.removeHandler(handler);
        }
    }
}
