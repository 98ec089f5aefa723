/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade adds an integer state column to
 * media_items.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV15 implements ContextInitializer, DatabaseUpgrade {


	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// The column check lets a repeat run return instead of failing on a duplicate column.
		// Existing rows get state 0 from the default.
		if (SqlUtils.hasColumn(db, "media_items", "state")) {
			AppLog.warn("UpgradeV15", "skipped upgrade because column already exists");
			return;
		}
		db.execSQL("alter table media_items add column state integer not null default 0");
	}
}
