/*
 * Adds a sync_flags column to mi_drives through AppDatabases.upgradeAllDatabases. SQLite accepts a
 * not null column in ALTER TABLE only with a non-null default, so existing rows get 0.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV43 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drives", "sync_flags")) {
            db.execSQL("alter table mi_drives add column sync_flags integer not null default 0");
        }
    }
}
