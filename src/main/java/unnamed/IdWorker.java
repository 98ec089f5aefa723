/*
 * Looks up the drive's cloud id in the local mi_drives table, then, holding the sync context's
 * lock, fetches the drive's comment list from the API and queues a CommentsWriter with the body on
 * a 200. Status 0 gives NetworkError and 500 or more gives ServerError. Any other status, and a
 * missing cloud id, is only logged and still returns Ok.
 */
package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.Lock;

/**
 * Refreshes the comments of one drive while its comments are shown: fetches the drive's comment
 * list and writes it into the database.
 */
public final class IdWorker implements PaintFactory {
	private static final String TAG = "RefreshMiDriveComments";

	public final long miDriveId;

	public IdWorker(long miDriveId) {
		this.miDriveId = miDriveId;
	}

	@Override
	public SyncResult createPaint(SyncContext syncContext) {
		final Long cloudId = loadCloudId(syncContext);
		if (cloudId == null) {
			AppLog.warn(TAG, "midrive cloud id not found: " + miDriveId);
			return SyncResult.Ok;
		}
		// The lock is held across the fetch and released in the finally block, whichever branch
		// returns.
		Lock lock = syncContext.getLock();
		lock.lock();
		try {
			JsonApiResponse<DriveComments> response = syncContext.getApi().fetch(
					"/familydrive/" + cloudId + "/comments", DriveComments.class, null);
			int status = response.getStatusCode();
			if (status == 200) {
				syncContext.enqueue(new CommentsWriter(cloudId, response.body));
				return SyncResult.Ok;
			} else if (status == 0) {
				AppLog.warn(TAG, "network error: " + response.error);
				return SyncResult.NetworkError;
			} else if (status >= 500) {
				AppLog.warn(TAG, "server error: " + status);
				return SyncResult.ServerError;
			} else {
				AppLog.error(TAG, "unexpected response: " + status);
				return SyncResult.Ok;
			}
		} finally {
			lock.unlock();
		}
	}

	public final Long loadCloudId(SyncContext syncContext) {
		Cursor c = new QueryBuilder().setTable("mi_drives").whereLongEquals("mi_drive_id", miDriveId)
				.queryTable(syncContext.getDatabase(), new String[] { "mi_drive_cloud_id" });
		try {
			// Only the first matching row is read. A missing row or a null column both give null,
			// which createPaint treats as "not found".
			return c.moveToNext() && !c.isNull(0) ? c.getLong(0) : null;
		} finally {
			c.close();
		}
	}
}
