/*
 * Rebuilds mi_drive_pages so that mi_drive_page_cloud_id becomes a nullable text column, since
 * SQLite cannot drop a NOT NULL constraint in place. initialize passes this object to
 * AppDatabases.upgradeAllUserDatabases. upgrade creates mi_drive_pages_new, copies the rows, drops
 * the old table and its index, renames the new table and builds the index again on it.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV47 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllUserDatabases(context, this, true);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // A cloud id column that is already nullable means the rebuild has run, so the method
        // returns before touching data.
        if (!SqlUtils.isColumnNotNull(db, "mi_drive_pages", "mi_drive_page_cloud_id")) {
            AppLog.warn("UpgradeV47", "mi_drive_page_cloud_id already maybe null, skip upgrade");
            return;
        }

        // The new table declares a cascading foreign key from each page to its drive. The old
        // mi_drive_page_position column is not carried over; position and actual_position remain.
        db.execSQL("create table mi_drive_pages_new (" +
                "mi_drive_page_id integer primary key autoincrement, " +
                "mi_drive_page_cloud_id text, " +
                "mi_drive_page_mi_drive_id integer not null default 0 references mi_drives (mi_drive_id) on delete cascade, " +
                "actual_position integer not null default 0, " +
                "position integer not null default 0, " +
                "mi_drive_page_name text, " +
                "mi_drive_page_loaded integer not null default 0, " +
                "mi_drive_page_version integer not null default 0, " +
                "mi_drive_page_sync_info integer not null default 0, " +
                "mi_drive_page_pending_delete integer not null default 0, " +
                "style_id integer, " +
                "cover_item_id integer, " +
                "cover_position blob)");
        // Columns are paired by position between the two lists, and page ids are copied so item
        // rows holding a page id still point at the right page. Under text affinity a numeric
        // cloud id is stored as text, so 42 arrives as '42'.
        db.execSQL("INSERT INTO mi_drive_pages_new (" +
                        "mi_drive_page_id, " +
                        "mi_drive_page_cloud_id, " +
                        "mi_drive_page_mi_drive_id, " +
                        "actual_position, " +
                        "position, " +
                        "mi_drive_page_name, " +
                        "mi_drive_page_loaded, " +
                        "mi_drive_page_version, " +
                        "mi_drive_page_sync_info, " +
                        "mi_drive_page_pending_delete, " +
                        "style_id, " +
                        "cover_item_id, " +
                        "cover_position" +
                ") select " +
                        "mi_drive_page_id, " +
                        "mi_drive_page_cloud_id, " +
                        "mi_drive_page_mi_drive_id, " +
                        "actual_position, " +
                        "position, " +
                        "mi_drive_page_name, " +
                        "mi_drive_page_loaded, " +
                        "mi_drive_page_version, " +
                        "mi_drive_page_sync_info, " +
                        "mi_drive_page_pending_delete, " +
                        "style_id, " +
                        "cover_item_id, " +
                        "cover_position " +
                "from mi_drive_pages");
        db.execSQL("drop table if exists mi_drive_pages");
        // Index names share one namespace in the schema, so the old name must be free before the
        // index is created again below. "if exists" keeps this from failing when dropping the
        // table has already removed the index.
        db.execSQL("drop index if exists mi_drive_pages_index");
        db.execSQL("alter table mi_drive_pages_new rename to mi_drive_pages");
        // The index is created after the rename so it sits on the table now called mi_drive_pages.
        db.execSQL("create index mi_drive_pages_index on mi_drive_pages (mi_drive_page_mi_drive_id, position)");
    }
}
