/*
 * Adds a nullable integer modified_on column to media_items, so existing rows read null, and skips
 * databases that already have the column.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV30 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "modified_on");

        // The check makes the step repeatable: without it, a second run would fail with a
        // duplicate column error.
        if (columnExists) {
            AppLog.warn("UpgradeV30", "skipped upgrade because column already exists");
            return;
        }

        database.execSQL("ALTER TABLE media_items ADD COLUMN modified_on INTEGER");
    }
}
