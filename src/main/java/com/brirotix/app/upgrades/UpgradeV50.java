/*
 * Adds cover_media_item_id and cover_position to mi_drives through
 * AppDatabases.upgradeAllDatabases. Each column is checked on its own, so both reruns and partial
 * earlier runs end with both columns present.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV50 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drives", "cover_media_item_id")) {
            db.execSQL("alter table mi_drives add column cover_media_item_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drives", "cover_position")) {
            // Neither column has a default, so existing drives hold NULL in both.
            db.execSQL("alter table mi_drives add column cover_position blob");
        }
    }
}
