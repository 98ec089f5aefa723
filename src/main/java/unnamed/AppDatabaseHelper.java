/*
 * Opens the app's SQLite file "app.db" at schema version 1. onConfigure prepares each connection
 * with write-ahead logging, foreign keys and the app locale, and onCreate builds the users table
 * and two tables defined by their own classes when the file is first made.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class that configures and creates the app database.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Kept because onConfigure runs on every later open and needs it to look up the locale.
     */
    public final Context context;

    public AppDatabaseHelper(Context context)
    {
        // A null factory means the default cursor factory is used.
        super(context, "app.db", null, 1);

        this.context = context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        // Enable write-ahead-logging
        db.enableWriteAheadLogging();

        // Enable foreign keys
        db.setForeignKeyConstraintsEnabled(true);

        db.setLocale(AppLocaleFormats.getLocale(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        AppLog.info("MMAppDatabase", "creating %s", getDatabaseName());

        // Create the app users table
        db.execSQL(
                "CREATE TABLE app_users (app_user_id INTEGER PRIMARY KEY AUTOINCREMENT, app_user_active INTEGER NOT NULL DEFAULT 0, app_user_cloud_id INTEGER, app_user_account_type INTEGER NOT NULL DEFAULT 0, app_user_first_name TEXT, app_user_last_name TEXT, app_user_email TEXT, app_user_credentials TEXT, app_user_upload_prefs TEXT, app_user_preferences TEXT)"
        );

        FontCacheTable.getTable().createTable(db).execute();

        KeyValuesTable.getTable().createTable(db).execute();
    }

    /**
     * Left empty, so a version change leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
