/*
 * Creates the cache_file_info table, with an index on item_id, in the databases being upgraded,
 * and then removes the new-thumbnails directory from the app cache. The database step runs first.
 * The directory removal runs afterwards whether or not any table was created, and a directory that
 * does not exist is passed over without a warning.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV26 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
        File thumbnailsDir = new File(context.getCacheDir(), "new-thumbnails");
        deleteRecursively(thumbnailsDir);
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory. A
     * failure is logged only when the file still exists afterwards, so a path that never existed
     * (isDirectory false, delete false, exists false) stays silent.
     */
    public final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                deleteRecursively(subFile);
            }
        }

        if (!file.delete() && file.exists()) {
            AppLog.warn("UpgradeV26", "unable to delete: %s", file.getAbsolutePath());
        }
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean tableExists = SqlUtils.tableExists(database, "cache_file_info");

        if (tableExists) {
            AppLog.warn("UpgradeV26", "skipped upgrade because table already exists");
            return;
        }

        String sql = "CREATE TABLE cache_file_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " item_id TEXT NOT NULL," +
                " sample INTEGER NOT NULL, subfolder TEXT NOT NULL," +
                " file_name TEXT NOT NULL," +
                " last_time INTEGER NOT NULL," +
                " create_time INTEGER NOT NULL ," +
                " file_size INTEGER NOT NULL" +
                ")";
        database.execSQL(sql);
        // The index is created only on the path that also created the table, so a repeated run,
        // which returns at the existence check, never meets a duplicate index name.
        database.execSQL("CREATE INDEX ind_item_id on cache_file_info (item_id)");
    }
}
