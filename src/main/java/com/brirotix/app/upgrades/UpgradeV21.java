/*
 * Splits the combined media_item_media_type value into two columns. A new sub_type column is
 * filled from the old value, and then the old value is cut down to its low four bits.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV21 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "sub_type");

        // Skipping here matters: on a second run the case expression would see types that are
        // already masked and would reset every sub_type to 0.
        if (columnExists) {
            AppLog.warn("UpgradeV21", "skipped upgrade because column already exists");
            return;
        }

        // alter table structure
        database.execSQL("alter table media_items add column sub_type integer not null default 0");
        // transfer media type+sub type values from old column
        database.execSQL("update media_items set sub_type=(case when media_item_media_type in (257, 258) then 1 when media_item_media_type in (513) then 2 else 0 end)");
        // Must run after the sub_type update, which reads the unmasked value. For example, 257
        // gets sub_type 1 and then type 257&15 = 1, and 513 gets sub_type 2 and type 1.
        database.execSQL("update media_items set media_item_media_type=media_item_media_type&15");
    }
}
