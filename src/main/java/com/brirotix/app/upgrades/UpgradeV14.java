/*
 * Passes itself to AppDatabases.upgradeAllDatabases, but its upgrade body is empty, so this step's
 * own code changes no schema.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;

public final class UpgradeV14 implements ContextInitializer, DatabaseUpgrade {
	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase database) {
	}
}
