/*
 * Rebuilds mi_drive_items_index over drive id, page, position and column, and adds a
 * layout_version column to mi_drives when it is missing. Nothing happens in databases whose
 * mi_drive_items lacks the page column.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV38 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "mi_drive_items", "mi_drive_item_page");

        if (!columnExists) {
            return;
        }

        // The old index must be dropped first because an index name can exist only once, and IF
        // EXISTS avoids an error when there is none. This rebuild repeats on every run where the
        // page column exists.
        database.execSQL("drop index if exists mi_drive_items_index");
        String cmd = "create index mi_drive_items_index on mi_drive_items (mi_drive_item_mi_drive_id, mi_drive_item_page, mi_drive_item_position, mi_drive_item_column)";
        database.execSQL(cmd);

        // Checked separately because the page-column test says nothing about mi_drives; this keeps
        // the ALTER from failing on a repeated run.
        boolean addVersion = !SqlUtils.hasColumn(database, "mi_drives", "layout_version");

        if (addVersion) {
            database.execSQL("alter table mi_drives add column layout_version integer not null default 0");
        }
    }
}
