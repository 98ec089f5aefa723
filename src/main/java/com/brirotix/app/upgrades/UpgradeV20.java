/*
 * Adds an integer media_item_upload_error column with default 0 to media_items in each database
 * that upgradeAllDatabases passes to upgrade, and skips databases that already have the column.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV20 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "media_item_upload_error");

        // The existence check makes the step repeatable: a second run only logs, instead of
        // failing on a duplicate column.
        if (columnExists) {
            AppLog.warn("UpgradeV20", "skipped upgrade because column already exists");
            return;
        }

        // SQLite needs a non-null default when it adds a NOT NULL column, so every existing row
        // gets 0.
        database.execSQL("ALTER TABLE 'media_items' ADD COLUMN 'media_item_upload_error' INTEGER NOT NULL DEFAULT 0;");
    }
}
