/*
 * Adds cover_item_id and cover_position columns to mi_drive_pages through
 * AppDatabases.upgradeAllDatabases. Each column is checked separately, so one that is already
 * present does not stop the other from being added.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV44 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drive_pages", "cover_item_id")) {
            db.execSQL("alter table mi_drive_pages add column cover_item_id integer");
        }

        if (!SqlUtils.hasColumn(db, "mi_drive_pages", "cover_position")) {
            // cover_position is a blob with no default, so existing pages hold NULL in it.
            db.execSQL("alter table mi_drive_pages add column cover_position blob");
        }
    }
}
