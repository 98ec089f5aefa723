/*
 * Adds a flags column to mi_drive_styles through AppDatabases.upgradeAllDatabases when it is
 * absent; every style row already in the table gets 0, the declared default.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV51 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drive_styles", "flags")) {
            db.execSQL("alter table mi_drive_styles add column flags integer not null default 0");
        }
    }
}
