/*
 * Uploads pending hide or unhide changes of device folders, one folder at a time. createPaint
 * loops while the sync context runs. loadPendingFolder stores the next pending folder's id, cloud
 * id and hidden flag in the instance fields. syncVisibility posts to a URL that buildUrl makes
 * from those fields, and on success enqueueLocalUpdate clears the pending bit in the local row.
 * Because the fields carry state between these calls, a folder must be loaded before buildUrl or
 * syncVisibility run. A network or server error ends the loop with that result, and a stopped
 * context returns Retry.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.concurrent.locks.Lock;

/**
 * Retrieves device folders with pending visibility changes.
 * <p>
 * Uploads their new state.
 */
public class DeviceFolderVisibilitySync implements PaintFactory {
	private final static String TAG = "SyncVisibilityDeviceFolders";

	/**
	 * These fields hold the folder picked by the latest loadPendingFolder call.
	 */
	public long folderId;
	public long cloudId;
	public boolean hidden;

	@Override
	public SyncResult createPaint(final SyncContext syncContext) {
		while (syncContext.isRunning()) {
			if (!loadPendingFolder(syncContext)) {
				// nothing to sync, just forget about the task
				return SyncResult.Ok;
			}

			SyncResult result = syncVisibility(syncContext);
			// On Ok the loop goes on to whichever pending row loadPendingFolder finds next.
			if (result == SyncResult.Ok) {
				continue;
			}

			return result;
		}
		return SyncResult.Retry;
	}

	public final String buildUrl() {
		// Gives the path segments collections, the cloud id, then hide or unhide; for example
		// cloud id 42 with hidden true gives collections, 42, hide.
		final Uri.Builder builder = new Uri.Builder()
			.appendPath("collections")
			.appendPath(String.valueOf(cloudId))
			.appendPath(hidden ? "hide" : "unhide");

		return builder.toString();
	}

	public final SyncResult syncVisibility(SyncContext syncContext) {
		Lock lock = syncContext.getLock();
		String url = buildUrl();
		// The POST and the local update are both done while holding the context's lock.
		lock.lock();
		try {
			JsonApiResponse<Void> response = syncContext.getApi()
				.post(url, null, null);
			int status = response.getStatusCode();
			if (HttpStatusUtils.isNetworkError(status)) {
				AppLog.warn(TAG, "network error: %s", response.error);
				return SyncResult.NetworkError;
			}

			if (HttpStatusUtils.isServerError(status)) {
				AppLog.warn(TAG, "server error: %s", status);
				return SyncResult.ServerError;
			}

			// Any other non-200 status is only logged and otherwise treated as success: the local
			// state is still updated and Ok is returned.
			if (status != 200) {
				AppLog.error(TAG, "unexpected response: %s", status);
			}

			// apply the uploaded change to the local device folder row
			enqueueLocalUpdate(syncContext);
			return SyncResult.Ok;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Updates the state of the uploaded folder in the local database.
	 */
	public final void enqueueLocalUpdate(SyncContext syncContext) {
		// Copies the fields into locals so the transaction lambda keeps this folder's values even
		// if the fields are reloaded before it runs.
		final long localFolderId = folderId;
		final boolean localHidden = hidden;
		syncContext.runInTransaction((database, callback) -> updateLocalState(localFolderId, localHidden, database, callback));
	}

	private void updateLocalState(long localFolderId, boolean localHidden, SQLiteDatabase database, SyncCallback callback) {
		final Column stateColumn = DeviceFolderTable.STATE;
		// Clears bit 2048, the bit loadPendingFolder searches for, and keeps the other state bits.
		final SqlExpression matcher = stateColumn.bitAnd(~2048);
		final RowBuilder rowBuilder = new RowBuilder()
			.addEntry(stateColumn, matcher);

		final var clause = DeviceFolderTable.ID.eq(localFolderId)
			.and(localHidden ? stateColumn.hasFlags(1024, 0) : stateColumn.hasFlags(0, 1024));

		final int updates = DeviceFolderTable.getTable().update(database).setValues(rowBuilder).setWhere(clause).execute();
		// Observers are notified only when at least one row actually changed.
		if (updates != 0) {
			callback.notifyChange(CollectionSortColumns.CHANGES.uri);
		}
	}

	public final boolean loadPendingFolder(SyncContext syncContext) {
		final Cursor cursor = new QueryBuilder()
			.whereIsNotNull("device_folder_cloud_id")
			.whereBitSet("device_folder_state", 2048)
			.limit("1")
			.queryDatabase(
				syncContext.getDatabase(), "device_folders",
				new String[] { "device_folder_id", "device_folder_cloud_id", "device_folder_state" }
			);
		try {
			if (cursor.moveToNext()) {
				folderId = cursor.getLong(0);
				cloudId = cursor.getLong(1);
				// The hidden flag is taken from bit 0x400 (1024) of the state column.
				hidden = (cursor.getInt(2) & 0x400) != 0;
				return true;
			}

			return false;
		} finally {
			cursor.close();
		}
	}
}
