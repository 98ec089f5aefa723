/*
 * Reads the active user's upload preferences from the app database and, when their allFolders
 * value is boolean true, sets the 32 bit on every device_folders row in that user's database.
 * initialize drives the flow, using findActiveUserId and readUploadPrefs for one query each. Both
 * database helpers are closed in the outer finally block, even when an exception is thrown.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;

public final class UpgradeV9 implements ContextInitializer {

	private static final String TAG = "UpgradeV9";
	
	@Override
	public void initialize(Context context) {
		SQLiteOpenHelper appDatabase = null;
		SQLiteOpenHelper userDatabase = null;
		try {
			appDatabase = AppDatabases.openAppDatabase(context);
			SQLiteDatabase app = appDatabase.getReadableDatabase();
			long userId = findActiveUserId(app);
			// Long.MIN_VALUE is findActiveUserId's no-active-user result, and in that case nothing
			// is changed.
			if (userId != Long.MIN_VALUE) {
				JsonObject jsonPrefs = readUploadPrefs(app, userId);
				JsonElement allFolders = jsonPrefs != null ? jsonPrefs.get("allFolders") : null;
				// A missing key, a string such as "true", or false all leave the folders
				// unchanged.
				if (allFolders instanceof JsonPrimitive && ((JsonPrimitive) allFolders).isBoolean() && allFolders.getAsBoolean()) {
					AppLog.info(TAG, "setting sync enabled for all folders");
					userDatabase = AppDatabases.openUserDatabase(context, userId);
					SQLiteDatabase db = userDatabase.getWritableDatabase();
					try {
						db.beginTransaction();
						// The OR keeps the other state bits, so a row with state 5 becomes 37.
						db.execSQL("update device_folders set device_folder_state=device_folder_state|32");
						db.setTransactionSuccessful();
					} finally {
						// If an exception skips setTransactionSuccessful, endTransaction rolls the
						// update back.
						if (db.inTransaction()) {
							db.endTransaction();
						}
					}
				}
			}
		} finally {
			if (userDatabase != null) {
				userDatabase.close();
			}
			if (appDatabase != null) {
				appDatabase.close();
			}
		}
	}

	public final long findActiveUserId(SQLiteDatabase app) {
		Cursor c = app.query("app_users", new String[]{"app_user_id"}, "app_user_active!=0", null, null, null, null);
		try {
			// Takes the first matching row; with several active users the pick follows the query's
			// unordered result.
			return c.moveToNext() ? c.getLong(0) : Long.MIN_VALUE;
		} finally {
			c.close();
		}
	}

	public final JsonObject readUploadPrefs(SQLiteDatabase app, long userId) {
		String jsonString = null;
		Cursor c = app.query("app_users", new String[]{"app_user_upload_prefs"}, "app_user_id=?",
				new String[]{String.valueOf(userId)}, null, null, null);
		try {
			if (c.moveToNext()) {
				jsonString = c.getString(0);
			}
			// Gson returns null for a null string, so a missing row yields null; JSON that isn't
			// an object throws and is caught below.
			return new Gson().fromJson(jsonString, JsonObject.class);
		} catch (RuntimeException ex) {
			AppLog.warn(TAG, "json parse exception: %s", ex, AppLog.toLoggable(jsonString));
			return null;
		} finally {
			c.close();
		}
	}
}
