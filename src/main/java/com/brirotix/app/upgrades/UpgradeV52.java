/*
 * Brings mi_drive_tags to its current shape and adds auto_add_start_date and auto_add_end_date to
 * mi_drives, running through AppDatabases.upgradeAllDatabases. The tag table is recreated whenever
 * any one of its four columns is absent, while the two date columns are each added on their own
 * check.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV52 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // The drop only runs while mi_drive_tags lacks the current columns, so a later run keeps its rows.
        if (!SqlUtils.hasColumn(db, "mi_drive_tags", "mi_drive_id")
                || !SqlUtils.hasColumn(db, "mi_drive_tags", "flags")
                || !SqlUtils.hasColumn(db, "mi_drive_tags", "normalized_name")
                || !SqlUtils.hasColumn(db, "mi_drive_tags", "name")) {
            // Any rows in the old tag table are discarded, not copied; "if exists" lets this run
            // when there is no table yet.
            db.execSQL("drop table if exists mi_drive_tags");
            db.execSQL("create table mi_drive_tags (" +
                    "id integer primary key autoincrement, " +
                    "mi_drive_id integer not null default 0 references mi_drives (mi_drive_id) on delete cascade, " +
                    "flags integer not null default 0, " +
                    "normalized_name text, " +
                    "name text" +
                    ")");
            // The index on mi_drive_id serves lookups of the tags for one drive.
            db.execSQL("create index mi_drive_tags_mi_drive_id on mi_drive_tags (mi_drive_id)");
        }

        // Both date columns are nullable integers with no default, so existing drives get NULL.
        if (!SqlUtils.hasColumn(db, "mi_drives", "auto_add_start_date")) {
            db.execSQL("alter table mi_drives add column auto_add_start_date integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drives", "auto_add_end_date")) {
            db.execSQL("alter table mi_drives add column auto_add_end_date integer");
        }
    }
}
