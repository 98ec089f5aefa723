/*
 * Passes itself to AppDatabases.upgradeAllDatabases. Its upgrade sets bit 0x800 on every
 * device_folders row whose state already has bit 0x400.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;

public final class UpgradeV16 implements ContextInitializer, DatabaseUpgrade {
	@Override
	public void initialize(Context context) {
		AppDatabases.upgradeAllDatabases(context, this);
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		final Cursor c = db.query("device_folders", new String[] {"device_folder_id", "device_folder_state"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				final long id = c.getLong(0);
				final int state = c.getInt(1);
				// Example: state 0x401 becomes 0xC01, and rows without 0x400 are left as they are.
				// Because the new value is an OR, a repeat run changes nothing, so no guard is
				// needed.
				final boolean aggregating = (state & 0x400) != 0;
				if (!aggregating) continue;
				// folders with flag 0x400 also get flag 0x800
				db.execSQL(
						"UPDATE device_folders SET device_folder_state = ?  WHERE device_folder_id = ?",
						new String[]{String.valueOf(state | 0x800), String.valueOf(id)}
				);
			}
		} finally {
			// Closing in finally frees the cursor even when an update throws.
			c.close();
		}
	}
}
