/*
 * Passes itself to AppDatabases.upgradeAllDatabases as the DatabaseUpgrade. Its upgrade creates
 * the backoff_state table, whose action, error count and last-attempt columns default to 0.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV10 implements ContextInitializer, DatabaseUpgrade {

	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// The table check lets a repeat run return instead of failing on create table.
		if (SqlUtils.tableExists(db, "backoff_state")) {
			AppLog.warn("UpgradeV10", "skipped upgrade because table already exists");
			return;
		}
		db.execSQL("create table backoff_state (backoff_state_id integer primary key autoincrement, backoff_state_item_id integer, backoff_state_action integer not null default 0, backoff_state_errors_count integer not null default 0, backoff_state_last_attempt integer not null default 0)");
		// The unique index allows at most one row per item id and action pair.
		db.execSQL("create unique index backoff_state_unique on backoff_state (backoff_state_item_id, backoff_state_action)");
	}
}
