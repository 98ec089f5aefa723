/*
 * Moves upload data from an older database and an older shared-preferences store into an app
 * database and a per-user database. initialize finds the active user and then, inside one
 * transaction on each new database, rebuilds the local item index from the media store, translates
 * old upload rows and copies upload preferences. The rebuild fills the four instance maps from
 * folder paths and media store ids to new row ids, and the upload migration reads them, so
 * rebuildLocalIndex has to run first. Static helpers derive folder paths relative to storage
 * roots, tag items by their folder and assign upload order values.
 */
package com.brirotix.app.upgrades;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseManager;
import unnamed.SelectionBuilder;
import unnamed.SqlUtils;
import unnamed.StringHelper;

/** Migrates old upload data and preferences into the new databases. */
public final class UpgradeV6 implements ContextInitializer {
	// mapping between paths and database IDs
	public final HashMap<String, Long> localFolderIdByPath = new HashMap<>();
	/**
	 * Both path maps are keyed by the relative folder path from getRelativeFolder and are filled
	 * only in insertLocalItems, so a second file in the same folder reuses the folder rows
	 * inserted for the first.
	 */
	public final HashMap<String, Long> deviceFolderIdByPath = new HashMap<>();

	// mapping between media store IDs and database IDs
	public final HashMap<Long, Long> localItemIdByMediaId = new HashMap<>();
	/**
	 * Keys are media store _ID values. Images and videos share these maps and the video pass runs
	 * second, so a video whose _ID equals an image's replaces that image's entry.
	 */
	public final HashMap<Long, Long> mediaItemIdByMediaId = new HashMap<>();

	// model of this device, used for adding system tag
	public static final String deviceModel = Build.MODEL;

	/**
	 * Returns early when queryActiveUserId finds no active user or when the old UPLOAD_ITEM table
	 * is missing or empty; both checks come before any transaction begins, so on those paths the
	 * finally block only closes what was opened.
	 */
	@Override
	public void initialize(final Context context) {
		SQLiteOpenHelper appDb = null;
		SQLiteDatabase appDb_ = null;
		SQLiteOpenHelper userDb = null;
		SQLiteDatabase userDb_ = null;

		try {
			// The old database comes from the DatabaseManager session and is not closed here; only
			// the two helpers opened below are closed in the finally block.
			final SQLiteDatabase oldDb = DatabaseManager.getInstance(context).getSession().getDatabase();
			appDb = AppDatabases.openAppDatabase(context);
			appDb_ = appDb.getWritableDatabase();

			final long userId = queryActiveUserId(appDb_);
			if (userId == Long.MIN_VALUE) {
				AppLog.info("UpgradeV6", "not migrating media items because there is no active user");
				return;
			}

			userDb = AppDatabases.openUserDatabase(context, userId);
			userDb_ = userDb.getWritableDatabase();

			if (SqlUtils.tableExists(oldDb, "UPLOAD_ITEM") == false || SqlUtils.countRows(oldDb, "UPLOAD_ITEM") == 0) {
				AppLog.info("UpgradeV6", "uploads are not migrated because there is no old data found");
				return;
			}

			// Both transactions cover all three steps. If any step throws,
			// setTransactionSuccessful is not reached and endTransaction in the finally block
			// rolls back both databases, including the deletes done by rebuildLocalIndex.
			appDb_.beginTransaction();
			userDb_.beginTransaction();

			// Order matters: rebuildLocalIndex fills the id maps that migrateRecentUploads looks
			// up.
			rebuildLocalIndex(context, userDb_);
			migrateRecentUploads(oldDb, userDb_);
			migrateUploadPrefs(context, appDb_, userId, userDb_);

			appDb_.setTransactionSuccessful();
			userDb_.setTransactionSuccessful();
		} catch (final SecurityException ex) {
			// Raised by the media store queries and rethrown by rebuildLocalIndex; it is only
			// logged here, and since neither transaction was marked successful the finally block
			// rolls both back. Other exceptions still propagate after the finally block runs.
			AppLog.warn("UpgradeV6", "not migrating media items because the media store can't be read");
		} finally {
			// inTransaction guards the early returns, which happen before beginTransaction and
			// must not reach endTransaction.
			if (appDb_ != null && appDb_.inTransaction()) {
				appDb_.endTransaction();
			}

			if (userDb_ != null && userDb_.inTransaction()) {
				userDb_.endTransaction();
			}

			if (appDb != null) {
				appDb.close();
			}

			if (userDb != null) {
				userDb.close();
			}
		}
	}

	/** Rebuilds the local index to get updated data and match media store ids. */
	public final void rebuildLocalIndex(final Context context, final SQLiteDatabase db) {
		// Clears only local_items and local_folders; the other tables that insertLocalItems writes
		// to are not cleared here.
		db.delete("local_items", null, null);
		db.delete("local_folders", null, null);

		// Computed once and shared by both passes; the roots come longest first so each path loses
		// its most specific root.
		final ArrayList<String> storageRoots = getStorageRoots();
		Cursor cursor = null;

		try {
			// If the image query throws SecurityException, the video query is skipped too. The
			// exception is passed on so the deletes above are rolled back.
			cursor = context.getContentResolver()
					.query(Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageColumns, null, null, null);
			// Media type 1 marks images and 2 videos in every row each pass writes.
			// insertLocalItems closes each cursor and skips a null one, so a null image cursor
			// still lets the video query run.
			insertLocalItems(db, cursor, 1, storageRoots);
			cursor = context.getContentResolver()
					.query(Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoColumns, null, null, null);
			insertLocalItems(db, cursor, 2, storageRoots);
		} catch (final SecurityException ex) {
			// no permission to query media store
			throw ex;
		}
	}

	/** Migrates recent uploads, in order to identify uploaded items. */
	public final void migrateRecentUploads(final SQLiteDatabase oldDb, final SQLiteDatabase newDb) {
		SqlUtils.addColumns(oldDb, "UPLOAD_ITEM", "'GALLERY_ID' INTEGER", "'CATEGORY' INTEGER",
				"'AUTOMATIC' INTEGER", "'NAME' TEXT", "'FINISHED_ON' INTEGER", "'CONTENT_LENGTH' INTEGER",
				"'SUCCESSFUL' INTEGER", "'URI' TEXT");

		final ArrayList<ContentValues> items = new ArrayList<>();
		final ArrayList<Long> mediaItemIds = new ArrayList<>();
		final Cursor cursor = oldDb.query("UPLOAD_ITEM",
				new String[] { "UPLOAD_ITEM.GALLERY_ID", "UPLOAD_ITEM.CATEGORY", "UPLOAD_ITEM.AUTOMATIC",
						"UPLOAD_ITEM.NAME", "UPLOAD_ITEM.FINISHED_ON", "UPLOAD_ITEM.CONTENT_LENGTH",
						"UPLOAD_ITEM.SUCCESSFUL" }, null, null, null, null, null);

		try {
			while (cursor.moveToNext()) {
				// GALLERY_ID holds the media store id, the same key rebuildLocalIndex used to fill
				// localItemIdByMediaId and mediaItemIdByMediaId.
				final long mediaStoreId = cursor.getLong(0);
				final int category = cursor.getInt(1);
				final boolean automatic = cursor.getInt(2) != 0;
				final String name = cursor.getString(3);
				final long finishedOn = cursor.getLong(4);
				final long contentLength = cursor.getLong(5);
				final boolean successful = cursor.getInt(6) != 0;

				// Only two kinds of row are kept: category 0 without the automatic flag marks a
				// manual upload, and categories 1 and 2 become recent-upload rows; every other
				// row, including automatic category 0, is dropped.
				if (category == 0 && automatic == false) {
					// item was uploaded manually, set sync-enabled flag on media item
					final Long mediaItemId = mediaItemIdByMediaId.get(mediaStoreId);
					if (mediaItemId != null) {
						mediaItemIds.add(mediaItemId);
					} else {
						AppLog.warn("UpgradeV6", "can't find media item for mediaStoreId: %d", mediaStoreId);
					}
				} else if (category == 1 || category == 2) {
					// other upload categories, add entry to recent uploads
					final ContentValues values = new ContentValues();
					// Either lookup can miss when the file was not found in the media store; put
					// then stores SQL NULL for that id column.
					values.put("recent_upload_local_item_id", localItemIdByMediaId.get(mediaStoreId));
					values.put("recent_upload_media_item_id", mediaItemIdByMediaId.get(mediaStoreId));
					values.put("recent_upload_file_name", name);
					values.put("recent_upload_file_size", contentLength);
					values.put("recent_upload_finished_on", finishedOn);
					// Status 2 records a successful upload and 1 one that did not succeed.
					values.put("recent_upload_status", successful ? 2 : 1);
					items.add(values);
				}
			}
		} finally {
			cursor.close();
		}

		AppLog.info("UpgradeV6", "recent uploads = %d", items.size());
		AppLog.info("UpgradeV6", "upload items = %d", mediaItemIds.size());

		// insert into recent uploads table
		for (final ContentValues item : items) {
			// insertOrThrow raises SQLException on failure, which leaves initialize without
			// marking the transactions successful.
			newDb.insertOrThrow("recent_uploads", null, item);
		}

		// The size check keeps the statement from being built with an empty IN list; the ids are
		// longs, so joining them with commas needs no quoting. Tagging runs before ordering
		// because tagItemsByFolder selects only items whose media_item_uploaded_on is still 0,
		// which assignUploadOrder changes.
		if (mediaItemIds.size() != 0) {
			// mark media items as uploaded
			newDb.execSQL("update media_items set media_item_sync_enabled=1 where media_item_id in ("
					+ StringHelper.join(",", mediaItemIds) + ")");

			// add system tags for upload dialog
			tagItemsByFolder(newDb);

			// assign upload order
			assignUploadOrder(newDb, false);
		}
	}

	/** Migrates upload preferences. */
	public final void migrateUploadPrefs(final Context context, final SQLiteDatabase appDb, final long userId,
			final SQLiteDatabase userDb) {
		// read old preferences from system
		final SharedPreferences prefs = context.getSharedPreferences("UploadPrefs", Context.MODE_PRIVATE);
		// notifyBeforeStart is always true; each other key comes from one old preference, falling
		// back to the default shown when that preference is absent.
		final JsonObject prefsObj = new JsonObject();
		prefsObj.addProperty("automatic", prefs.getBoolean("autoUploadEnabled", false));
		prefsObj.addProperty("notifyBeforeStart", true);
		prefsObj.addProperty("wifiOnly", prefs.getBoolean("autoUploadOverWifiOnly", true));
		prefsObj.addProperty("whileRoaming", prefs.getBoolean("autoUploadInRoaming", false));
		prefsObj.addProperty("photos", prefs.getBoolean("autoUploadPhotos", true));
		prefsObj.addProperty("videos", prefs.getBoolean("autoUploadVideo", true));
		prefsObj.addProperty("other", prefs.getBoolean("autoUploadOtherPics", false));
		prefsObj.addProperty("ion", prefs.getBoolean("autoUploadIon", true));
		prefsObj.addProperty("allFolders", prefs.getBoolean("autoUploadAllAlbums", false));
		prefsObj.addProperty("paused", prefs.getBoolean("uploadPaused", false));

		// map buckets to paths
		final HashSet<String> syncFolderPaths = new HashSet<>();
		// The stored values are matched against the media store bucket_id column in
		// collectAlbumPaths. An empty list skips both media store queries and leaves
		// syncFolderPaths empty.
		final String[] bucketNames = StringHelper.splitList(prefs.getString("autoUploadAlbums", null));
		if (bucketNames.length != 0) {
			final ArrayList<String> storageRoots = getStorageRoots();
			// Image and video buckets feed one set, so a folder holding both appears once.
			collectAlbumPaths(context, storageRoots, bucketNames, syncFolderPaths, false);
			collectAlbumPaths(context, storageRoots, bucketNames, syncFolderPaths, true);
		}

		AppLog.info("UpgradeV6", "migrated upload prefs: %s", prefsObj.toString());
		AppLog.info("UpgradeV6", "migrated sync-enabled folders: %s", AppLog.toLoggable(syncFolderPaths));

		// update database
		final ContentValues values = new ContentValues();
		values.put("app_user_upload_prefs", prefsObj.toString());
		// Writes the JSON text to the row of the active user found by initialize.
		appDb.update("app_users", values, "app_user_id=?", new String[] { String.valueOf(userId) });

		// Sets bit 32 on matching device folders; insertLocalItems created them with state 2, so a
		// matched folder ends with 2|32 = 34. A path with no device folder row updates nothing.
		for (final String path : syncFolderPaths) {
			userDb.execSQL(
					"update device_folders set device_folder_state=device_folder_state|32 where device_folder_local_path=?",
					new String[] { path });
		}

		// clear preferences not to do the work on next start
		prefs.edit().clear().apply();
	}

	/** Inserts the items in the specified cursor into the database. */
	public final void insertLocalItems(final SQLiteDatabase db, Cursor cursor, final int mediaType,
			final ArrayList<String> storageRoots) {
		// ContentResolver.query can return null, for example when the provider is unavailable;
		// nothing is inserted then.
		if (cursor == null) {
			return;
		}

		try {
			// One ContentValues is reused for all four tables; clear() before each insert keeps
			// keys meant for one table out of the next.
			final ContentValues values = new ContentValues();

			while (cursor.moveToNext()) {
				// Indexes follow the column order of MediaProjections.imageColumns and
				// videoColumns, which list the same seven columns in the same order.
				final long id = cursor.getLong(0);
				final String localPath = cursor.getString(1);
				final long fileSize = cursor.getLong(2);
				final int width = cursor.getInt(3);
				final int height = cursor.getInt(4);
				final long encodedOn = cursor.getLong(5);
				final String bucketName = cursor.getString(6);

				final String name = new File(localPath).getName();
				// Example: with root /storage/emulated/0, the file
				// /storage/emulated/0/DCIM/Camera/a.jpg yields name a.jpg and parentPath
				// /DCIM/Camera.
				final String parentPath = getRelativeFolder(localPath, storageRoots);

				// insert to local folders table
				Long localFolderId = localFolderIdByPath.get(parentPath);
				if (localFolderId == null) {
					values.clear();
					values.put("local_folder_local_path", parentPath);
					// The folder name comes from the bucket name of the first file seen in that
					// folder; later files in the folder do not change it.
					values.put("local_folder_name", bucketName);
					localFolderId = db.insertOrThrow("local_folders", null, values);
					localFolderIdByPath.put(parentPath, localFolderId);
				}

				// insert to device folders table
				Long deviceFolderId = deviceFolderIdByPath.get(parentPath);
				if (deviceFolderId == null) {
					values.clear();
					values.put("device_folder_local_folder_id", localFolderId);
					values.put("device_folder_local_path", parentPath);
					values.put("device_folder_name", bucketName);
					// State 2 is the starting value that migrateUploadPrefs later ORs with 32 for
					// sync-enabled folders.
					values.put("device_folder_state", 2);
					deviceFolderId = db.insertOrThrow("device_folders", null, values);
					deviceFolderIdByPath.put(parentPath, deviceFolderId);
				}

				// insert to local items
				values.clear();
				values.put("local_item_local_folder_id", localFolderId);
				values.put("local_item_local_id", id);
				values.put("local_item_media_type", mediaType);
				values.put("local_item_desired_state", 1);
				values.put("local_item_file_path", localPath);
				values.put("local_item_file_name", name);
				values.put("local_item_file_size", fileSize);
				values.put("local_item_width", width);
				values.put("local_item_height", height);
				values.put("local_item_encoded_on", encodedOn);
				final long localItemId = db.insertOrThrow("local_items", null, values);
				localItemIdByMediaId.put(id, localItemId);

				// insert to media items
				values.clear();
				values.put("media_item_desired_state", 1);
				// Owner -1 is the value queryMediaItemIds filters on when it selects local media
				// items for tagging.
				values.put("media_item_owner_id", -1);
				values.put("media_item_media_type", mediaType);
				values.put("media_item_is_loaded", 1);
				values.put("media_item_local_item_id", localItemId);
				values.put("media_item_file_name", name);
				values.put("media_item_file_size", fileSize);
				values.put("media_item_width", width);
				values.put("media_item_height", height);
				values.put("media_item_encoded_on", encodedOn);
				final long mediaItemId = db.insertOrThrow("media_items", null, values);
				mediaItemIdByMediaId.put(id, mediaItemId);

				// insert to device folder items
				values.clear();
				values.put("device_folder_item_device_folder_id", deviceFolderId);
				values.put("device_folder_item_media_item_id", mediaItemId);
				values.put("device_folder_item_state", 2);
				// Links the media item to its device folder, using the ids cached or inserted
				// above.
				db.insertOrThrow("device_folder_items", null, values);
			}
		} finally {
			cursor.close();
		}
	}

	/** Adds tags to relevant media items. */
	public static void tagItemsByFolder(final SQLiteDatabase db) {
		// Groups item ids by tag name so that attachTagsToItems runs once per tag with every item
		// that gets it.
		final HashMap<String, ArrayList<Long>> idsByGroup = new HashMap<>();

		// Selects sync-enabled items with no cloud id and no upload order yet; the outer joins may
		// yield null folder columns, which the checks below handle.
		final Cursor mediaItemCursor = new SelectionBuilder()
				.whereEquals("media_item_desired_state", 1).whereNull("media_item_cloud_id")
				.whereEquals("media_item_uploaded_on", 0).whereNotZero("media_item_sync_enabled").queryDatabase(db,
						"media_items LEFT OUTER JOIN local_items ON media_item_local_item_id = local_item_id "
								+ "LEFT OUTER JOIN local_folders ON local_item_local_folder_id = local_folder_id",
						new String[] { "media_item_id", "local_folder_local_path", "local_folder_name" });

		try {
			while (mediaItemCursor.moveToNext()) {
				final long mediaItemId = mediaItemCursor.getLong(0);
				final String localFolderPath = mediaItemCursor.getString(1);
				final String localFolderName = mediaItemCursor.getString(2);

				// Each item receives up to three tags: its folder name when known, iON when its
				// folder is one isIonOrSnapCamPath accepts, and the device model, which every
				// selected item gets.
				if (localFolderName != null) {
					addIdToGroup(idsByGroup, localFolderName, mediaItemId);
				}

				if (localFolderPath != null && isIonOrSnapCamPath(localFolderPath)) {
					addIdToGroup(idsByGroup, "iON", mediaItemId);
				}

				addIdToGroup(idsByGroup, deviceModel, mediaItemId);
			}
		} finally {
			mediaItemCursor.close();
		}

		for (final Map.Entry<String, ArrayList<Long>> entry : idsByGroup.entrySet()) {
			// Each call passes a single tag name, so buildNormalizedNameMap gets a one-element
			// collection.
			attachTagsToItems(db, entry.getValue(), Collections.singleton(entry.getKey()));
		}
	}

	/** Adds the long value to the list in the map. */
	public static void addIdToGroup(final HashMap<String, ArrayList<Long>> idsByGroup, final String tagName,
			final long id) {
		// Creates the list on the first id for a tag and appends to it afterwards.
		ArrayList<Long> ids = idsByGroup.get(tagName);
		if (ids == null) {
			ids = new ArrayList<>();
			idsByGroup.put(tagName, ids);
		}

		ids.add(id);
	}

	/** Assigns upload order to sync-enabled items. Returns whether no item had an upload order yet. */
	public static boolean assignUploadOrder(final SQLiteDatabase db, final boolean largerIsLater) {
		// Pending ids of items with no order, their file sizes at the same positions, and the new
		// orders to write.
		final ArrayList<Long> newIds = new ArrayList<>();
		final ArrayList<Long> fileSizes = new ArrayList<>();
		final HashMap<Long, Long> uploadedOnByNewId = new HashMap<>();

		boolean skip = true;
		// Starting counter for new orders; any stored order at or below it is replaced by a larger
		// value, so every selected item ends with an order above it.
		long lastOrder = 36028797018963967L;
		int startIndex = 0;

		// The sort puts items with uploaded_on 0 first when stored orders are positive, and
		// smaller files first among equal orders, so the pending list in the else branch stays
		// ordered by size.
		final Cursor cursor = new SelectionBuilder().whereEquals("media_item_desired_state", 1)
				.whereNull("media_item_cloud_id").whereNotZero("media_item_sync_enabled")
				.orderBy("media_item_uploaded_on ASC", "media_item_file_size ASC").queryDatabase(db, "media_items",
						new String[] { "media_item_id", "media_item_file_size", "media_item_uploaded_on" });
		try {
			while (cursor.moveToNext()) {
				final long mediaItemId = cursor.getLong(0);
				final long fileSize = cursor.getLong(1);
				final long uploadedOn = cursor.getLong(2);

				// With largerIsLater, unordered items get the first new orders and every
				// previously ordered item is moved behind them in its old sequence, 100 apart.
				// Example: unordered A and ordered B give A the base plus 100 and B the base plus
				// 200.
				if (largerIsLater) {
					if (uploadedOn == 0) {
						// item without order, append it after the last order
						lastOrder += 100;
						uploadedOnByNewId.put(mediaItemId, lastOrder);
						continue;
					}

					// items with an order are reassigned at the end
					newIds.add(mediaItemId);
				} else {
					// Otherwise unordered items are held back and slotted between ordered ones by
					// size. Example with base B: pending sizes 10 and 50, then an item of size 30
					// ordered B+1000. The size-10 item gets (B + B+1000)/2 + 1 = B+501, the
					// ordered item keeps B+1000 as lastOrder advances to it, and the size-50 item
					// gets B+1100 after the loop.
					if (uploadedOn == 0) {
						// store mapping to apply them at the end
						newIds.add(mediaItemId);
						fileSizes.add(fileSize);
						continue;
					}

					// seek to previous items with smaller file size and give them an order before this item
					for (; startIndex < fileSizes.size() && fileSizes.get(startIndex) < fileSize; startIndex++) {
						// When the ordered item is not ahead of lastOrder, no midpoint lies
						// between them, so the pending item gets lastOrder + 2 instead.
						final long nextOrder = uploadedOn - lastOrder < 1 ? lastOrder + 1 : (lastOrder + uploadedOn) / 2;
						lastOrder = nextOrder + 1;
						uploadedOnByNewId.put(newIds.get(startIndex), lastOrder);
					}

					// An ordered item at or behind lastOrder, including any below the starting
					// counter, is moved one past it; otherwise its stored order is kept and
					// becomes the new lastOrder.
					if (uploadedOn <= lastOrder) {
						// item has order in the past, give it a new value
						uploadedOnByNewId.put(mediaItemId, ++lastOrder);
					} else {
						// otherwise, advance order counter
						lastOrder = uploadedOn;
					}
				}

				// Reached only for items that already had an order, so skip stays true only when
				// none did.
				skip = false;
			}
		} finally {
			cursor.close();
		}

		// now assign orders to the remaining items
		if (largerIsLater) {
			for (final long mediaItemId : newIds) {
				uploadedOnByNewId.put(mediaItemId, lastOrder += 100);
			}
		} else {
			// Pending items larger than every ordered item remain from startIndex on and go last,
			// 100 apart.
			for (int i = startIndex; i < fileSizes.size(); i++) {
				uploadedOnByNewId.put(newIds.get(i), lastOrder += 100);
			}
		}

		// update items
		if (uploadedOnByNewId.size() != 0) {
			// One update per changed item; the shared ContentValues has its single key overwritten
			// each time.
			final ContentValues values = new ContentValues();

			for (final Map.Entry<Long, Long> entry : uploadedOnByNewId.entrySet()) {
				values.put("media_item_uploaded_on", entry.getValue());
				db.update("media_items", values, "media_item_id=?", new String[] { String.valueOf(entry.getKey()) });
			}
		}

		return skip;
	}

	// region static

	/** Normalizes the name (NFD decomposition) for matching. */
	public static String normalizeName(final CharSequence name) {
		// Decomposes with NFD, passes the result to StringHelper.stripMarks and trims it;
		// attachTagsToItems compares this form with tag_normalized_name.
		return StringHelper.stripMarks(Normalizer.normalize(name, Normalizer.Form.NFD)).trim();
	}

	/** Gets the id of the active user. */
	public static long queryActiveUserId(final SQLiteDatabase db) {
		// @formatter:off
		final Cursor cursor = db.query("app_users", new String[] { "app_user_id" },
			"app_user_active!=0", null, null, null, null);
		// @formatter:on

		try {
			// Returns the first active row the query yields; the query has no ordering, so with
			// several active rows SQLite decides which comes first.
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}

		// Long.MIN_VALUE is the no-active-user value initialize checks for.
		return Long.MIN_VALUE;
	}

	/** Gets this device's folder path relative to the storage path. */
	public static String getRelativeFolder(final String path, final ArrayList<String> storageRoots) {
		// A path with no separator, or a file directly inside a root, yields the separator alone.
		// A folder under none of the roots keeps its full absolute path.
		final int separatorIndex = path.lastIndexOf(File.separatorChar);
		if (separatorIndex < 0) {
			return File.separator;
		}

		String folderPath = path.substring(0, separatorIndex);
		for (final String storageRoot : storageRoots) {
			// The first match wins, which is why getStorageRoots sorts longest first:
			// /storage/emulated/0 must be tried before /storage.
			if (folderPath.startsWith(storageRoot)) {
				folderPath = folderPath.substring(storageRoot.length());
				break;
			}
		}

		return folderPath.length() == 0 ? File.separator : folderPath;
	}

	/** Gets the storage root paths of the device, longest first. */
	public static ArrayList<String> getStorageRoots() {
		final ArrayList<String> roots = new ArrayList<>();
		// The primary external storage directory is always included, so the list is never empty
		// even when /proc/mounts cannot be read.
		roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));

			String line;
			while ((line = reader.readLine()) != null) {
				// Each /proc/mounts line holds device, mount point, type and options separated by
				// whitespace; the second field is the mount point. Only mount points under
				// /storage or /mnt are kept.
				final String[] tokens = line.split("\\s+");
				if (tokens.length > 1) {
					final String path = tokens[1];
					if (path.startsWith("/storage") || path.startsWith("/mnt")) {
						roots.add(path);
					}
				}
			}
		} catch (final IOException ex) {
			AppLog.error("UpgradeV6", "can't read mount points", ex);
		} finally {
			SqlUtils.closeQuietly(reader);
		}

		Collections.sort(roots, new Comparator<String>() {
			@Override
			public int compare(final String lhs, final String rhs) {
				final int lhsLength = lhs.length(), rhsLength = rhs.length();
				// Sorts by length, longest first; Collections.sort is stable, so roots of equal
				// length keep their read order.
				return rhsLength < lhsLength ? -1 : rhsLength == lhsLength ? 0 : 1;
			}
		});

		return roots;
	}

	/** Determines whether the specified path is an iON or snap cam path. */
	public static boolean isIonOrSnapCamPath(final String path) {
		// Matches relative paths from getRelativeFolder, either the album folder itself or a
		// subfolder; /iON/Albums does not match because of the trailing separator check.
		return path.equals("/iON/Album") || path.startsWith("/iON/Album/") || path.equals("/SnapCam/Media")
				|| path.startsWith("/SnapCam/Media/");
	}

	/** Attaches tags with the specified names to media items with the specified ids. */
	public static void attachTagsToItems(final SQLiteDatabase db, final Collection<Long> mediaItemIds,
			final Collection<String> tagNames) {
		// A null map means no tag names, and nothing is written.
		final HashMap<String, String> tags = buildNormalizedNameMap(tagNames);
		if (tags == null) {
			return; // empty tag names
		}

		// Keeps only ids of local media items; if none remain, no tags are created either.
		final ArrayList<Long> mediaItems = queryMediaItemIds(db, mediaItemIds);
		if (mediaItems.size() == 0) {
			return; // no need to continue
		}

		final ArrayList<Long> tagIds = new ArrayList<>(tags.size());
		final ArrayList<Long> tagIdsToUpdate = new ArrayList<>(tags.size());

		// filter and read existing tags
		final Cursor tagsCursor = new SelectionBuilder().queryDatabase(db, "tags",
				new String[] { "tag_id", "tag_normalized_name", "tag_desired_state" });

		try {
			// Reads every tag row. Each name already present is removed from the map, so what
			// remains afterwards is the set of tags to insert; existing tags not in desired state
			// 1 are also queued for restoring.
			while (tagsCursor.moveToNext()) {
				final long tagId = tagsCursor.getLong(0);
				final String normalizedName = tagsCursor.getString(1);
				final int desiredState = tagsCursor.getInt(2);

				if (tags.containsKey(normalizedName)) {
					// tag already exists
					tags.remove(normalizedName);
					tagIds.add(tagId);

					if (desiredState != 1) {
						tagIdsToUpdate.add(tagId);
					}
				}
			}
		} finally {
			tagsCursor.close();
		}

		// create tags that don't exist
		if (tags.size() != 0) {
			// New tags get type 0 and desired state 1; the shared ContentValues is refilled with
			// name and normalized name per entry.
			final ContentValues tagItem = new ContentValues();
			tagItem.put("tag_type", 0);
			tagItem.put("tag_desired_state", 1);

			for (final Map.Entry<String, String> entry : tags.entrySet()) {
				tagItem.put("tag_name", entry.getValue());
				tagItem.put("tag_normalized_name", entry.getKey());

				final long tagId = db.insertOrThrow("tags", null, tagItem);
				tagIds.add(tagId);
			}
		}

		if (tagIdsToUpdate.size() != 0) {
			// restore existing tags that aren't in the desired state
			final ContentValues tagItem = new ContentValues();
			tagItem.put("tag_desired_state", 1);

			new SelectionBuilder().whereInCollection("tag_id", tagIdsToUpdate).update(db, "tags", tagItem);
		}

		if (tagIds.size() != 0) {
			// add tag to all media items without updating existing ones
			final ContentValues mediaItemTagItem = new ContentValues();
			mediaItemTagItem.put("media_item_tag_desired_state", 1);
			mediaItemTagItem.put("media_item_tag_has_cloud_copy", 0);

			// Inserts every tag and item pair. On a constraint conflict CONFLICT_IGNORE keeps the
			// existing row unchanged, which is why the update below then sets desired state 1 on
			// all matching pairs.
			for (final long tagId : tagIds) {
				mediaItemTagItem.put("media_item_tag_tag_id", tagId);

				for (final long mediaItemId : mediaItems) {
					mediaItemTagItem.put("media_item_tag_media_item_id", mediaItemId);
					db.insertWithOnConflict("media_item_tags", null, mediaItemTagItem,
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
		}

		if (tagIds.size() != 0) {
			// make sure tags are set as media items + tag combination
			final ContentValues mediaItemTagItem = new ContentValues();
			mediaItemTagItem.put("media_item_tag_desired_state", 1);

			new SelectionBuilder().whereInCollection("media_item_tag_media_item_id", mediaItems)
					.whereInCollection("media_item_tag_tag_id", tagIds).update(db, "media_item_tags",
							mediaItemTagItem);
		}
	}

	/** Builds a mapping of normalized names to actual names from the given list of names. */
	public static HashMap<String, String> buildNormalizedNameMap(final Collection<String> names) {
		// Null or empty input returns null rather than an empty map. Names that normalize to the
		// same key keep only the last one as the display name.
		if (names == null || names.isEmpty()) {
			return null;
		}

		final HashMap<String, String> map = new HashMap<>(names.size());
		for (final String name : names) {
			map.put(normalizeName(name), name);
		}

		return map;
	}

	/** Returns the ids among the given ones that belong to local media items. */
	public static ArrayList<Long> queryMediaItemIds(final SQLiteDatabase db, final Collection<Long> ids) {
		// Null or empty input returns an empty list without querying.
		if (ids == null || ids.size() == 0) {
			return new ArrayList<>(); // empty
		}

		// compile the list of local items
		final Cursor cursor = new SelectionBuilder().whereInCollection("media_item_id", ids)
				.whereEquals("media_item_owner_id", -1)
				.queryDatabase(db, "media_items", new String[] { "media_item_id" });
		// Returns only ids present in media_items with owner -1, in the order the query yields
		// them.
		final ArrayList<Long> result = new ArrayList<>(cursor.getCount());

		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	/** Collects the relative folder paths of the media items in the specified buckets. */
	public static void collectAlbumPaths(final Context context, final ArrayList<String> mountPoints,
			final String[] bucketNames, final HashSet<String> result, final boolean video) {
		// Unlike rebuildLocalIndex, a SecurityException here is logged and not rethrown, leaving
		// in result whatever paths were added before it.
		Cursor cursor = null;

		try {
			final Uri uri;
			if (video) {
				uri = Video.Media.EXTERNAL_CONTENT_URI;
			} else {
				uri = Images.Media.EXTERNAL_CONTENT_URI;
			}

			// The bucket names from the old preferences are compared with bucket_id; each file's
			// _data path is reduced to its relative folder.
			cursor = new SelectionBuilder().whereInArray("bucket_id", bucketNames)
					.query(context, uri, new String[] { "_data" });

			while (cursor.moveToNext()) {
				final String path = cursor.getString(0);
				result.add(getRelativeFolder(path, mountPoints));
			}
		} catch (final SecurityException ex) {
			AppLog.warn("UpgradeV6", "no permission to read media store");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// endregion

	public static class MediaProjections {
		/**
		 * Column order is fixed because insertLocalItems reads values by position: id, path, size,
		 * width, height, date taken, bucket name.
		 */
		public static final String[] imageColumns = new String[] { Images.ImageColumns._ID,
				Images.ImageColumns.DATA, Images.ImageColumns.SIZE, Images.ImageColumns.WIDTH,
				Images.ImageColumns.HEIGHT, Images.ImageColumns.DATE_TAKEN, Images.ImageColumns.BUCKET_DISPLAY_NAME };
		public static final String[] videoColumns = new String[] { Video.VideoColumns._ID, Video.VideoColumns.DATA,
				Video.VideoColumns.SIZE, Video.VideoColumns.WIDTH, Video.VideoColumns.HEIGHT,
				Video.VideoColumns.DATE_TAKEN, Video.VideoColumns.BUCKET_DISPLAY_NAME };
	}
}
