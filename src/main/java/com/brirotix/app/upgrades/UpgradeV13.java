/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade creates media_cache, keyed by
 * media_item_id, with a cached size and a complete flag that both default to 0.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV13  implements ContextInitializer, DatabaseUpgrade {

	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// Returning when the table exists keeps a repeat run from failing.
		if (SqlUtils.tableExists(db, "media_cache")) {
			AppLog.warn("UpgradeV13", "skipped upgrade because table already exists");
			return;
		}

		db.execSQL("create table media_cache (media_item_id integer primary key autoincrement, cached_size integer not null default 0, complete integer not null default 0)");
	}

}
