/*
 * Creates the mi_drive_suggestions table in databases that lack it, and logs a skip otherwise. Its
 * counter, timestamp, response and state columns are integers that default to 0, while location
 * and media_items are nullable text.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV34 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean tableExists = SqlUtils.tableExists(database, "mi_drive_suggestions");

        // The existence check keeps the step repeatable; without it, the create statement would
        // throw on a second run.
        if (tableExists) {
            AppLog.warn("UpgradeV34", "skipped upgrade because table already exists");
            return;
        }

        // Every integer column except the primary key is NOT NULL with default 0, so inserts may
        // leave them out; only the two text columns can hold null.
        String cmd = "create table mi_drive_suggestions (" +
                "id integer primary key autoincrement, " +
                "cloudId integer not null default 0, " +
                "location text, " +
                "photo_count integer not null default 0, " +
                "video_count integer not null default 0, " +
                "created_on integer not null default 0, " +
                "user_response integer not null default 0, " +
                "media_items text, " +
                "ignore_count integer not null default 0, " +
                "state integer not null default 0" +
                ");";

        database.execSQL(cmd);
    }
}
