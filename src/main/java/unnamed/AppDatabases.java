/*
 * Opens SQLite files that must already exist, the shared app.db and one user-<id>.db per user, and
 * runs schema upgrades on them. Each helper from openDatabase reports version 1, refuses to create
 * a schema, and turns on write-ahead logging and foreign keys when opened. upgradeDatabase runs a
 * DatabaseUpgrade inside one transaction, optionally with foreign keys switched off around it. The
 * app and per-user variants open, upgrade and close their helpers, and the per-user loop takes its
 * ids from the app_users table of app.db.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public final class AppDatabases {

    public static boolean hasUserDatabase(Context context, long userId) {
        // Locale.ROOT keeps the digits plain, so user 42 maps to "user-42.db"; openUserDatabase
        // builds the same name and must stay in step with this.
        String userDbName = String.format(Locale.ROOT, "user-%d.db", userId);
        return context.getDatabasePath(userDbName).exists();
    }

    public static SQLiteOpenHelper openAppDatabase(Context context) {
        return openDatabase(context, "app.db");
    }

    public static SQLiteOpenHelper openDatabase(Context context, String name) {
        return new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Failing here makes opening a file with no schema version throw, instead of
                // leaving an empty database behind.
                throw new IllegalStateException(name + " does not exist");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

            @Override
            public void onOpen(SQLiteDatabase db) {
                db.enableWriteAheadLogging();
                // SQLite keeps foreign key enforcement per connection, so it is switched on at
                // each open.
                db.execSQL("PRAGMA foreign_keys=ON");
            }
        };
    }

    public static SQLiteOpenHelper openUserDatabase(Context c, long userId) {
        final String dbName = String.format(Locale.ROOT, "user-%d.db", userId);
        return openDatabase(c, dbName);
    }

    public static void upgradeDatabase(SQLiteOpenHelper helper, DatabaseUpgrade upgrader, boolean disableForeignKeys) {
        final SQLiteDatabase db = helper.getWritableDatabase();

        // disable foreign keys (must be done outside of a transaction)
        if (disableForeignKeys) {
            db.execSQL("pragma foreign_keys=off");
        }

        db.beginTransaction();
        try {
            upgrader.upgrade(db);

            if (disableForeignKeys) {
                db.execSQL("pragma foreign_key_check");
            }
            db.setTransactionSuccessful();
        } finally {
            // If the upgrader throws, the transaction ends without being marked successful and its
            // changes roll back.
            db.endTransaction();
        }

        // re-enable ForeignKeys
        if (disableForeignKeys) {
            db.execSQL("pragma foreign_keys=on");
        }
    }

    public static void upgradeAppDatabase(Context context, DatabaseUpgrade upgrader, boolean disableForeignKeys) {
        final SQLiteOpenHelper helper = openAppDatabase(context);
        try {
            upgradeDatabase(helper, upgrader, disableForeignKeys);
        } finally {
            helper.close();
        }
    }

    public static void upgradeAllDatabases(Context c, DatabaseUpgrade upgrader) {
        // Only user databases are covered; app.db itself is not upgraded here.
        upgradeAllUserDatabases(c, upgrader, false);
    }

    public static void upgradeAllUserDatabases(Context context, DatabaseUpgrade upgrader, boolean disableForeignKeys) {
        final SQLiteOpenHelper appDb = AppDatabases.openAppDatabase(context);
        Cursor c = null;
        try {
            c = appDb.getReadableDatabase()
                    .query("app_users", new String[] { "app_user_id" },
                            null, null, null, null, null);
            while (c.moveToNext()) {
                final long userId = c.getLong(0);
                if (hasUserDatabase(context, userId)) {
                    final SQLiteOpenHelper helper = openUserDatabase(context, userId);
                    try {
                        upgradeDatabase(helper, upgrader, disableForeignKeys);
                    } finally {
                        helper.close();
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
            appDb.close();
        }
    }
}
