/*
 * Keeps one SQLiteOpenHelper in a static field. initializeInstance must run before getInstance,
 * which otherwise returns null, and a second call replaces the helper.
 */
package arl.terminal.marinelogger.db.source;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the application's one SQLiteOpenHelper and hands its database to the repositories.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * getWritableDatabase creates or upgrades the database on first use and afterwards returns the
     * helper's open connection.
     */
    public SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }
}
