/*
 * Opens the SQLite database with foreign keys on, then builds or upgrades its schema by running
 * numbered raw-resource scripts in order. A new database is treated as version 0, so onCreate
 * replays every script from 1 up to DATABASE_VERSION through onUpgrade. Each step loads the
 * resource dbmigration_N, splits it into statements at lines ending in a semicolon, and executes
 * them one by one. A missing script is logged and skipped, while a read or execution failure is
 * rethrown unchecked.
 */
package arl.terminal.marinelogger.infrastructure;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MarineLogger.db";
    /**
     * Raising this makes existing installs run onUpgrade for each new step, e.g. going from 51 to
     * 52 runs only dbmigration_52.
     */
    public static final int DATABASE_VERSION = 51;
    private static final Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);

    private final String dbParameterForeignKey = "ON";

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        logger.info("DatabaseHelper constructor");
        this.context = context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        logger.info("DatabaseHelper onConfigure");
        super.onConfigure(db);
        // onConfigure runs before onCreate and onUpgrade, so foreign key constraints are already
        // enforced while migrations execute.
        db.execSQL(String.format(Locale.ROOT, "PRAGMA foreign_keys=%s;", dbParameterForeignKey));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Starting from 0 makes the loop begin at 1, so a fresh database runs scripts 1 through 51
        // in order.
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.debug(String.format("Current version %d, new version %d", oldVersion, newVersion));
        // Runs each version after oldVersion up to newVersion inclusive, e.g. 49 to 51 runs 50
        // then 51, and equal versions run nothing.
        for (int currentVersion = oldVersion + 1; currentVersion <= newVersion; ++currentVersion) {
            String resourceName = String.format(Locale.ROOT, "dbmigration_%d", currentVersion);
            int resourceId = this.context.getResources().getIdentifier(resourceName, "raw", this.context.getPackageName());

            // getIdentifier returns 0 when no raw resource has this name, and the loop then moves
            // on to the next version.
            if (resourceId != 0) {
                List<String> migrationScripts = readSQLScriptsFromResource(this.context, resourceId);
                logger.info(String.format("Execute migration script %s", resourceName));
                executeSQLScripts(db, migrationScripts);
            } else {
                logger.error(String.format("Migration script %s not found!", resourceName));
            }
        }
    }

    private List<String> readSQLScriptsFromResource(Context context, int resourceID) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        List<String> result = new ArrayList<>();
        Resources resources = context.getResources();

        try {
            inputStream = resources.openRawResource(resourceID);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined with newlines until one ends in ";", so a statement may span lines;
            // text after the last such line is never added.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");

                // a statement is complete when a line ends with a semicolon
                if (line.endsWith(";")) {
                    result.add(sb.toString());
                    sb = new StringBuilder();
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException("Unable to read SQL script", ex);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                throw new RuntimeException("Unable to release resource", ex);
            }
        }

        return result;
    }

    private void executeSQLScripts(SQLiteDatabase database, List<String> scripts) {
        try {
            for (String script : scripts) {
                logger.info("Executing script: " + script);
                // execSQL takes one statement per call, which is why scripts are split first.
                database.execSQL(script);
            }
        } catch (Exception ex) {
            logger.error("Exec sql script exception", ex);
            // Rethrowing stops all remaining statements and later versions.
            throw new RuntimeException(ex);
        }
    }
}
