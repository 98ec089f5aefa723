/*
 * Creates the ad_history table, with an autoincrement id and three integer columns defaulting to
 * 0, in each database handed to upgrade that lacks it.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV25 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean tableExists = SqlUtils.tableExists(database, "ad_history");

        // Without this check the create statement would throw on a database that already has the
        // table.
        if (tableExists) {
            AppLog.warn("UpgradeV25", "skipped upgrade because table already exists");
            return;
        }

        database.execSQL("create table ad_history (id integer primary key autoincrement, type integer not null default 0, display_time integer not null default 0, close_time integer not null default 0)");
    }
}
