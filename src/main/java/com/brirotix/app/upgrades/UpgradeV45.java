/*
 * Links items to pages by row id and gives pages separate position columns, running through
 * AppDatabases.upgradeAllDatabases. The page_id backfill and the position copy each run only in
 * the pass that adds their columns, while the page index is dropped and rebuilt on every run.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV45 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.hasColumn(db, "mi_drive_items", "page_id")) {
            db.execSQL("alter table mi_drive_items add column page_id integer");

            // The correlated subquery matches each item to the page in the same drive whose
            // position equals the item's page number. For example, an item in drive 5 on page 2
            // gets the id of drive 5's page at position 2, and an item with no such page gets
            // NULL.
            db.execSQL("update mi_drive_items " +
                    "set page_id=(select mi_drive_page_id " +
                    "from mi_drive_pages " +
                    "where mi_drive_page_mi_drive_id=mi_drive_item_mi_drive_id and " +
                    "mi_drive_page_position=mi_drive_item_page)");
        }

        if (!SqlUtils.hasColumn(db, "mi_drive_pages", "position")) {
            //add the new position columns
            db.execSQL("alter table mi_drive_pages add column position integer not null default 0");
            db.execSQL("alter table mi_drive_pages add column actual_position integer not null default 0");
            //initialize both from the old page position
            db.execSQL("update mi_drive_pages set position=mi_drive_page_position, actual_position=mi_drive_page_position");
        }
        //drop old index
        db.execSQL("drop index if exists mi_drive_pages_index");
        //define new index
        db.execSQL("create index mi_drive_pages_index on mi_drive_pages (mi_drive_page_mi_drive_id, position)");
    }
}
