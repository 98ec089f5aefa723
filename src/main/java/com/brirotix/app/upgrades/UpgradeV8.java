/*
 * Adds two integer columns to media_items; initialize passes this object, as the DatabaseUpgrade,
 * to AppDatabases.upgradeAllDatabases.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV8 implements ContextInitializer, DatabaseUpgrade {

	private static final String TAG = "UpgradeV8";
	
	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// Only the first new column is checked, so if it exists neither column is added.
		if (SqlUtils.hasColumn(db, "media_items", "media_item_metadata_source")) {
			AppLog.warn(TAG, "skipped upgrade because column already exists");
			return;
		}

		db.execSQL("alter table media_items add column media_item_metadata_source integer not null default 0");
		db.execSQL("alter table media_items add column media_item_sync_metadata integer not null default 0");
		// Rows present at upgrade time get media_item_sync_metadata 1, while rows inserted later
		// keep the default 0.
		db.execSQL("update media_items set media_item_sync_metadata=1");
	}
}
