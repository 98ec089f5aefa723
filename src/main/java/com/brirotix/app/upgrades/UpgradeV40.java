/*
 * Rebuilds the mi_drives table in each database handed to upgrade, because SQLite's ALTER TABLE
 * cannot change an existing column's definition. initialize passes this object to
 * AppDatabases.upgradeAllUserDatabases. upgrade checks the table's shape, creates mi_drives_new
 * with the full column set, copies every row across, drops the old table and renames the new one
 * into its place. The steps must run in that order: the copy needs both tables present, and the
 * rename needs the old name to be free.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV40 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllUserDatabases(context, this, true);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // An integer mi_drive_cloud_id column is taken to mean the rebuild has already run, since
        // the new table declares it that way; returning here keeps a second run from rebuilding
        // the table again.
        if (SqlUtils.hasColumnOfType(db, "mi_drives", "mi_drive_cloud_id", "integer")) {
            AppLog.warn("UpgradeV40", "column already exists, skip upgrade");
            return;
        }

        // Every column is declared here in full. Most integer columns become not null with a
        // default of 0, including both receive-time columns, while the owner id and the text
        // columns stay nullable.
        db.execSQL("CREATE TABLE mi_drives_new (" +
                "mi_drive_id integer primary key autoincrement, " +
                "mi_drive_cloud_id integer not null default 0, " +
                "mi_drive_desired_state integer not null default 0, " +
                "mi_drive_sync_info integer not null default 0, " +
                "mi_drive_owner_id integer, " +
                "mi_drive_name text, " +
                "mi_drive_sync_name integer not null default 0, " +
                "mi_drive_created_on integer not null default 0, " +
                "mi_drive_total_count integer not null default 0, " +
                "mi_drive_photo_count integer not null default 0, " +
                "mi_drive_video_count integer not null default 0, " +
                "mi_drive_state integer not null default 0, " +
                "mi_drive_sort_type integer not null default 0, " +
                "mi_drive_columns_count integer not null default 0, " +
                "mi_drive_cover_medium_url text, " +
                "mi_drive_cover_large_url text, " +
                "mi_drive_invite_key text, " +
                "mi_drive_items_loaded integer not null default 0, " +
                "mi_drive_unseen_comments integer not null default 0, " +
                "mi_drive_locally_viewed_comments integer not null default 0, " +
                "mi_drive_sync_comments_access_info integer not null default 0, " +
                "mi_drive_comments_receive_time integer not null default 0, " +
                "mi_drive_unseen_items integer not null default 0, " +
                "mi_drive_locally_viewed_items integer not null default 0, " +
                "mi_drive_sync_items_access_info integer not null default 0, " +
                "mi_drive_items_receive_time integer not null default 0, " +
                "layout_version integer not null default 0)");
        // The insert list and the select list must stay in the same order, because SQLite pairs
        // them by position, not by name. Copying mi_drive_id keeps each drive's row id, so values
        // elsewhere that hold a drive id still match. The two receive times go through ifnull
        // because an explicit NULL into a not null column fails instead of taking the default: an
        // old NULL mi_drive_items_receive_time arrives as 0, while 1500 stays 1500.
        db.execSQL("INSERT INTO mi_drives_new (" +
                "mi_drive_id, " +
                "mi_drive_cloud_id, " +
                "mi_drive_desired_state, " +
                "mi_drive_sync_info, " +
                "mi_drive_owner_id, " +
                "mi_drive_name, " +
                "mi_drive_sync_name, " +
                "mi_drive_created_on, " +
                "mi_drive_total_count, " +
                "mi_drive_photo_count, " +
                "mi_drive_video_count, " +
                "mi_drive_state, " +
                "mi_drive_sort_type, " +
                "mi_drive_columns_count, " +
                "mi_drive_cover_medium_url, " +
                "mi_drive_cover_large_url, " +
                "mi_drive_invite_key, " +
                "mi_drive_items_loaded, " +
                "mi_drive_unseen_comments, " +
                "mi_drive_locally_viewed_comments, " +
                "mi_drive_sync_comments_access_info, " +
                "mi_drive_comments_receive_time, " +
                "mi_drive_unseen_items, " +
                "mi_drive_locally_viewed_items, " +
                "mi_drive_sync_items_access_info, " +
                "mi_drive_items_receive_time, " +
                "layout_version" +
                ") select " +
                "mi_drive_id, " +
                "mi_drive_cloud_id, " +
                "mi_drive_desired_state, " +
                "mi_drive_sync_info, " +
                "mi_drive_owner_id, " +
                "mi_drive_name, " +
                "mi_drive_sync_name, " +
                "mi_drive_created_on, " +
                "mi_drive_total_count, " +
                "mi_drive_photo_count, " +
                "mi_drive_video_count, " +
                "mi_drive_state, " +
                "mi_drive_sort_type, " +
                "mi_drive_columns_count, " +
                "mi_drive_cover_medium_url, " +
                "mi_drive_cover_large_url, " +
                "mi_drive_invite_key, " +
                "mi_drive_items_loaded, " +
                "mi_drive_unseen_comments, " +
                "mi_drive_locally_viewed_comments, " +
                "mi_drive_sync_comments_access_info, " +
                "ifnull(mi_drive_comments_receive_time, 0), " +
                "mi_drive_unseen_items, " +
                "mi_drive_locally_viewed_items, " +
                "mi_drive_sync_items_access_info, " +
                "ifnull(mi_drive_items_receive_time, 0), " +
                "layout_version " +
                "from mi_drives");
        // The old table is dropped only after its rows are in mi_drives_new; dropping it first
        // would lose them.
        db.execSQL("drop table mi_drives");
        // Renaming gives the rebuilt table the original name, so queries written against mi_drives
        // keep working.
        db.execSQL("alter table mi_drives_new rename to mi_drives");
    }
}
