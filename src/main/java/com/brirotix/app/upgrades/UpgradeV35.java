/*
 * Extends the tags table with preview, hierarchy, state and cloud-count columns, adds two indexes
 * on media_item_tags, and then seeds the state flags of existing tags.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV35 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "tags", "preview_media_item_id");

        // Only preview_media_item_id is checked. If it exists, the other columns and both indexes
        // are taken to be present too; without the skip, a rerun would fail on duplicate columns
        // or index names.
        if (columnExists) {
            AppLog.warn("UpgradeV35", "column already exists, skip upgrade");
            return;
        }

        database.execSQL("alter table tags add column preview_media_item_id integer");
        database.execSQL("alter table tags add column hierarchy_level integer not null default 0");
        // The new state column starts at 0 in every row, and the updates below set its flags. For
        // example, a tag with a cloud id goes 0, then 13, then 13|2 = 15, while a tag without one
        // stays at 13.
        database.execSQL("alter table tags add column state integer not null default 0");
        database.execSQL("alter table tags add column cloud_items_count integer not null default 0");
        // Both indexes are non-unique, so the two columns may repeat across rows.
        database.execSQL("create index media_item_tags_tag_id on media_item_tags (media_item_tag_tag_id)");
        database.execSQL("create index media_item_tags_media_item_id on media_item_tags (media_item_tag_media_item_id)");

        // initial state flags for all existing tags
        database.execSQL("update tags set state=13");

        // we have cloud counterpart if cloud id is filled
        database.execSQL("update tags set state=state|2 where tag_cloud_id is not null");
    }
}
