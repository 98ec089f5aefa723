/*
 * Creates a sharing_targets table, with an autoincrement id, a name and a last_access integer, in
 * each database reached through AppDatabases.upgradeAllDatabases. When the table already exists,
 * it logs a warning and returns, leaving the existing table and its rows as they are.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV48 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (SqlUtils.tableExists(db, "sharing_targets")) {
            AppLog.warn("UpgradeV48", "skipped upgrade because table already exists");
            return;
        }

        db.execSQL("create table sharing_targets (" +
                "id integer primary key autoincrement, " +
                "name text, " +
                "last_access integer" +
                ");");
    }
}
