/*
 * Adds a delete_confirmed column to media_items and seeds it from the existing state bits,
 * skipping databases that already have the column.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV23 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "delete_confirmed");

        if (columnExists) {
            AppLog.warn("UpgradeV23", "skipped upgrade because column already exists");
            return;
        }

        database.execSQL("alter table media_items add column delete_confirmed integer not null default 0");
        // The comparison yields 1 or 0: a row gets 1 only when neither bit of mask 10 (the values
        // 2 and 8) is set in state. For example, state 4 gives 1 and state 2 gives 0.
        database.execSQL("update media_items set delete_confirmed=((state&10)=0)");
    }
}
