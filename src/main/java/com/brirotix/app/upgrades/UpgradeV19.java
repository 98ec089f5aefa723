/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade adds sync_flags and
 * cloud_metadata integer columns to media_items.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV19 implements ContextInitializer, DatabaseUpgrade {
	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// Only sync_flags is checked; both columns are added together after it.
		if (SqlUtils.hasColumn(db, "media_items", "sync_flags")) {
			AppLog.warn("UpgradeV19", "skipped upgrade because column already exists");
			return;
		}

		db.execSQL("alter table media_items add column sync_flags integer not null default 0");
		db.execSQL("alter table media_items add column cloud_metadata integer not null default 0");
		// Every existing row gets sync_flags 16, while cloud_metadata keeps its default of 0.
		db.execSQL("update media_items set sync_flags=16");
	}
}
