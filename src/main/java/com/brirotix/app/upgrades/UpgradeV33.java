/*
 * Rebuilds cache_file_info with width, height and cloud_type columns, then clears the user- cache
 * directories. upgrade records in the columnExists field whether the width column was already
 * there. initialize reads that field after upgradeAllDatabases returns, and deletes cache
 * directories only when it is false. Rows in the old table are dropped, not copied.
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

public final class UpgradeV33 implements ContextInitializer, DatabaseUpgrade {
    /**
     * Set by each upgrade call, so after upgradeAllDatabases it holds the result of the most
     * recent call, or false if upgrade never ran.
     */
    public boolean columnExists;

    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);

        if (columnExists) return;

        File[] files = context.getCacheDir().listFiles();
        for (File file : files) {
            // Only entries whose names start with user- are removed; every other cache entry
            // stays.
            if (file.getName().startsWith("user-")) {
                boolean deleted = deleteRecursively(file);
                if (deleted) {
                    AppLog.info("UpgradeV33", "deleted cache directory %s", file.getName());
                }
            }
        }
    }

    /**
     * Returns only whether the top-level file was deleted; the results for its children are
     * ignored. If a child stays behind, the parent's delete returns false and the caller logs
     * nothing for it.
     */
    public final boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }

        return file.delete();
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // Assigns the field and the local in one step, so initialize can later see the same result
        // that decided this call.
        boolean columnExists = this.columnExists = SqlUtils.hasColumn(database, "cache_file_info", "width");

        if (columnExists) {
            AppLog.warn("UpgradeV33", "skipped upgrade because column already exists");
            return;
        }

        // Existing rows are discarded here, and the table is then created again with the new
        // columns.
        database.execSQL("DROP TABLE cache_file_info");
        String sql = "CREATE TABLE cache_file_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " item_id TEXT NOT NULL," +
                " width INTEGER NOT NULL," +
                " height INTEGER NOT NULL," +
                " cloud_type INTEGER NOT NULL," +
                " subfolder TEXT NOT NULL," +
                " file_name TEXT NOT NULL," +
                " last_time INTEGER NOT NULL," +
                " create_time INTEGER NOT NULL ," +
                " file_size INTEGER NOT NULL " +
                ");";
        database.execSQL(sql);
    }
}
