/*
 * Creates a copy_media_item table through AppDatabases.upgradeAllDatabases, returning with a
 * warning when it already exists.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV53 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (SqlUtils.tableExists(db, "copy_media_item")) {
            AppLog.warn("UpgradeV53", "skip upgrade because the table already exists");
            return;
        }

        // Each row must name a source_media_item_id. The destination id, collection id and both
        // paths may be NULL, and favorite defaults to 0. The id autoincrements, so row ids are not
        // reused after deletes.
        db.execSQL("create table copy_media_item (" +
                "id integer primary key autoincrement, " +
                "source_path text, " +
                "output_path text, " +
                "source_media_item_id integer not null," +
                "destination_media_item_id integer," +
                "collection_id integer," +
                "favorite integer not null default 0)");
    }
}
