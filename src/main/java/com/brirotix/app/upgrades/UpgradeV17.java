/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade rebuilds collection_items with a
 * new position column placed before state. It does this by creating a temp table, copying the
 * rows, dropping the old table and renaming the temp one.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV17 implements ContextInitializer, DatabaseUpgrade {
	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// Checking for position lets a repeat run return before the temp table is created.
		if (SqlUtils.hasColumn(db, "collection_items", "position")) {
			AppLog.warn("UpgradeV17", "skipped upgrade because column already exists");
			return;
		}

		db.execSQL(
				  "CREATE TABLE collection_items_tmp ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "cloud_id INTEGER, "
						+ "collection_id INTEGER NOT NULL REFERENCES collections (_id) ON DELETE CASCADE, "
						+ "media_item_id INTEGER NOT NULL REFERENCES media_items (media_item_id) ON DELETE CASCADE, "
						+ "added_to_collection_on INTEGER NOT NULL DEFAULT 0, "
						+ "position INTEGER NOT NULL DEFAULT 0, "
						+ "state INTEGER NOT NULL DEFAULT 0"
						+ ")"
		);
		// position is not in the column list, so every copied row gets 0. _id values are copied as
		// they are, so row ids stay the same.
		db.execSQL(
				  "insert into collection_items_tmp ("
						+ "_id, cloud_id, collection_id, media_item_id, added_to_collection_on, state"
						+ ") select "
						+ "_id, cloud_id, collection_id, media_item_id, added_to_collection_on, state"
						+ " from collection_items"
		);
		db.execSQL("drop table collection_items");
		// The rename has to follow the drop, because collection_items still exists until that
		// point.
		db.execSQL("alter table collection_items_tmp rename to collection_items");
	}
}
