/*
 * Builds a Setting from the lowest-id row of the settings table. Each flag is read as an integer
 * column and the GPS expiry as ISO-8601 period text. The database comes from DatabaseManager,
 * which must be initialized first.
 */
package arl.terminal.marinelogger.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Setting;

import org.joda.time.Period;

/**
 * Reads the settings row from the database that DatabaseManager holds.
 */
public class SettingsDBRepository<T> {

    /**
     * Returns the first settings row, or null when the table has none.
     */
    public Setting get() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The cursor closes when the block ends, on every return path, and LIMIT 1 after ORDER BY
        // id keeps only the lowest id when several rows exist.
        try (Cursor cursor = db.rawQuery("SELECT * FROM settings ORDER BY id LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Setting(
                    flag(cursor, "allowSyncToCloud"),
                    flag(cursor, "allowExportToPDFOnDevice"),
                    flag(cursor, "allowExportToCSVOnDevice"),
                    flag(cursor, "allowExportToZipOnDevice"),
                    flag(cursor, "allowMilestonesComments"),
                    flag(cursor, "allowPhotoLogging"),
                    flag(cursor, "enablePortCalls"),
                    Period.parse(cursor.getString(cursor.getColumnIndexOrThrow("gpsDataExpirationInterval"))));
        }
    }

    /**
     * Any non-zero value reads as true, e.g. 1 or 2 give true and 0 gives false; a missing column
     * makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static boolean flag(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }
}
