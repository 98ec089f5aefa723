/*
 * Adds drive styling to the schema: a mi_drive_styles table seeded by
 * DriveStyleSchema.insertStyles, and nullable style id columns on mi_drives, mi_drive_pages and
 * mi_drive_items. initialize passes this object to AppDatabases.upgradeAllDatabases. Each change
 * is guarded by its own existence check, so a run that stopped part way is finished by the next
 * one without repeating what is already there.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.DriveStyleSchema;
import unnamed.SqlUtils;

public final class UpgradeV41 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // Seeding sits inside the same check as the create, so the default styles are inserted
        // only when the table is new and a rerun adds no duplicate rows.
        if (!SqlUtils.tableExists(db, "mi_drive_styles")) {
            db.execSQL("create table mi_drive_styles (" +
                    "id integer primary key autoincrement, " +
                    "type integer not null default 0, " +
                    "position integer not null default 0, " +
                    "name text, " +
                    "language text, " +
                    "title_font text, " +
                    "title_color integer not null default 0, " +
                    "title_size real, " +
                    "title_line_height real, " +
                    "text_font text, " +
                    "text_color integer not null default 0, " +
                    "text_size real, " +
                    "text_line_height real, " +
                    "background integer not null default 0" +
                    ")");
            DriveStyleSchema.insertStyles(db);
        }

        // The added style id columns have no default, so rows that already exist get NULL in them.
        if (!SqlUtils.hasColumn(db, "mi_drives", "default_style_id")) {
            db.execSQL("alter table mi_drives add column default_style_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drives", "default_text_card_style_id")) {
            db.execSQL("alter table mi_drives add column default_text_card_style_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drives", "default_page_style_id")) {
            db.execSQL("alter table mi_drives add column default_page_style_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drive_pages", "style_id")) {
            db.execSQL("alter table mi_drive_pages add column style_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drive_items", "style_id")) {
            db.execSQL("alter table mi_drive_items add column style_id integer");
        }
    }
}
