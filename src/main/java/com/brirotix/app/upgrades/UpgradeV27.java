/*
 * Adds three columns to media_items: a nullable local_file_hash text column, plus local_file_size
 * and corrupt_check_sent integers that default to 0.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV27 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // Only local_file_hash is checked, and its presence is taken to mean that all three
        // columns exist. A database that has it but lacks the other two is skipped as well.
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "local_file_hash");

        if (columnExists) {
            AppLog.warn("UpgradeV27", "skipped upgrade because column already exists");
            return;
        }

        // This column is added first because it is the one the check looks for.
        database.execSQL("alter table media_items add column local_file_hash text");
        database.execSQL("alter table media_items add column local_file_size integer not null default 0");
        database.execSQL("alter table media_items add column corrupt_check_sent integer not null default 0");
    }
}
