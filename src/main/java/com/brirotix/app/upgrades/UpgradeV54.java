/*
 * Creates a key_values table through AppDatabases.upgradeAppDatabase, returning with a warning
 * when it already exists.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV54 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAppDatabase(context, this, false);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (SqlUtils.tableExists(db, "key_values")) {
            AppLog.warn("UpgradeV54", "skip upgrade because the table already exists");
            return;
        }

        // key is an integer autoincrement primary key, so an insert that leaves it out gets a new,
        // never reused number; value is free text.
        db.execSQL("create table key_values (" +
                "key integer primary key autoincrement, " +
                "value text)");
    }
}
