/*
 * Adds mi_drive_comment_failed_state to mi_drive_comments through
 * AppDatabases.upgradeAllDatabases, only when the column is absent; existing comment rows receive
 * the not null default of 0.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV46 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drive_comments", "mi_drive_comment_failed_state")) {
            db.execSQL("alter table mi_drive_comments add column mi_drive_comment_failed_state " +
                    "integer not null default 0");
        }
    }
}
