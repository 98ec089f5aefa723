/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade drops the load_counter table.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV12  implements ContextInitializer, DatabaseUpgrade {

	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		// The check is the reverse of the create steps: a missing table means the drop has already
		// happened, so the method returns without error.
		if (!SqlUtils.tableExists(db, "load_counter")) {
			AppLog.warn("UpgradeV12", "skipped upgrade because table already deleted");
			return;
		}

		db.execSQL("drop table load_counter");
	}

}
