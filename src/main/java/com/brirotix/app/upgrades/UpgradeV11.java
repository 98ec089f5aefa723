/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade creates key_values, a text value
 * keyed by an autoincrement integer.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV11 implements ContextInitializer, DatabaseUpgrade {

	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// Returning when the table exists keeps a repeat run from failing.
		if (SqlUtils.tableExists(db, "key_values")) {
			AppLog.warn("UpgradeV11", "skipped upgrade because table already exists");
			return;
		}
		db.execSQL("create table key_values (key integer primary key autoincrement, value text)");
	}
}
