/*
 * Sends a drive's chosen sort order to the server and acts on the reply. createPaint first looks
 * up the drive's cloud id in the local mi_drives table. It then holds the drive's layout-queue
 * lock and, inside that, the sync context's lock while syncSorting calls the sort endpoint. A 200
 * reply queues a merge of the returned items and records the server's Date header as the items'
 * receive time. A 403 or 404 queues deletion of the drive row, and other failures log and show a
 * notification.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.locks.Lock;

public class ChangeMiDriveSorting implements PaintFactory {

	public final String pendingRequestKey;
	public final long miDriveId;
	/**
	 * Only option codes 0, 2 and 4 map to a name; any other code throws in the constructor, so a
	 * built instance always has one of three names.
	 */
	public final String sortOrderName;
	/**
	 * Filled by loadCloudId; syncSorting builds its URL from it, so the lookup must succeed before
	 * the request is sent.
	 */
	public long driveCloudId;

	public ChangeMiDriveSorting(String pendingRequestKey, long miDriveId, int sortingOption) {
		this.pendingRequestKey = pendingRequestKey;
		this.miDriveId = miDriveId;

		switch (sortingOption) {
			case 0:
				sortOrderName = "custom";
				break;
			case 2:
				sortOrderName = "addedOnDesc";
				break;
			case 4:
				sortOrderName = "encodedOnDesc";
				break;
			default:
				throw new IllegalStateException("Incorrect sorting option!");
		}
	}

	@Override
	public SyncResult createPaint(SyncContext ee) {
		// With no local row the task ends as Ok, so the sync layer does not retry it.
		if (!loadCloudId(ee.getDatabase())) {
			AppLog.warn("ChangeMiDriveSorting", "midrive cloud id not found: " + miDriveId);
			return SyncResult.Ok;
		}

		MiDriveLayoutQueues service = ee.getService(MiDriveLayoutQueues.class);
		SyncMiDriveLayoutQueue layoutQueue = service.getOrCreate(miDriveId);

		try {
			// The per-drive queue lock is taken before the context lock in syncSorting, so the two
			// are always acquired in that order here.
			layoutQueue.lock();

			return syncSorting(ee);
		} finally {
			layoutQueue.unlock();
		}
	}
	
	public final SyncResult syncSorting(SyncContext ee) {
		Lock lock = ee.getLock();
		lock.lock();
		try {
			RemoteApi session = ee.getApi();
			// For example, cloud id 42 with option 2 gives "/familydrive/42/sort/addedOnDesc".
			String relativeUrl = "/familydrive/" + driveCloudId + "/sort/" + sortOrderName;

			JsonApiResponse<ResponseBody> response = session.query(relativeUrl, "", ResponseBody.class, null);

			// The pending key is cleared as soon as any reply arrives, whatever its status code.
			if (pendingRequestKey != null) {
				SharedValueBus.getInstance().remove(pendingRequestKey);
			}

			int code = response.code();
			if (code == HttpURLConnection.HTTP_OK) {
				ee.enqueue(new MergeMiDriveItemsTask(driveCloudId, response.body, true));

				// The merge is already queued at this point, even if applySyncDate then returns
				// ServerError.
				return applySyncDate(response, ee);
			}
			if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_NOT_FOUND) {
				ee.enqueue(new RowDeleteAction(driveCloudId));
				return SyncResult.Ok;
			}
			if (HttpStatusUtils.isNetworkError(code)) {
				AppLog.warn("ChangeMiDriveSorting", "network error: " + response.error);
				showErrorNotification(ee, true, false);
				return SyncResult.NetworkError;
			}
			if (HttpStatusUtils.isServerError(code)) {
				AppLog.warn("ChangeMiDriveSorting", "server error: " + code);
				showErrorNotification(ee, false, true);
				return SyncResult.ServerError;
			}

			// Unrecognised codes still notify the user, but the method falls through to return Ok
			// once the lock is released.
			AppLog.error("ChangeMiDriveSorting", "unexpected response: " + code);
			showErrorNotification(ee, false, false);
		} finally {
			lock.unlock();
		}
		return SyncResult.Ok;
	}
	
	public final boolean loadCloudId(SQLiteDatabase db) {
		QueryBuilder query = new QueryBuilder()
				.setTable("mi_drives")
				.whereLongEquals("mi_drive_id", miDriveId);

		Cursor cursor = query.queryTable(db, new String[]{"mi_drive_cloud_id"});
		try {
			if (cursor.moveToNext()) {
				driveCloudId = cursor.getLong(0);
				return true;
			}
		} finally {
			cursor.close();
		}
		
		return false;
	}

	/**
	 * If both flags are true, the network text wins because it is checked first.
	 */
	public final void showErrorNotification(SyncContext ee, boolean networkError, boolean serverError) {
		NotificationBuilder builder = ee.getNotifications()
				.title(R.string.notification_mi_drive_layout_error_title);
		if (networkError) {
			builder.setText(R.string.error_network_text);
		} else if (serverError) {
			builder.setText(R.string.error_server_text);
		} else {
			builder.setText(R.string.notification_mi_drive_layout_error_message);
		}
		builder.show();
	}

	/**
	 * Returns Ok only when a Date header is present and parses; a missing header or a parse
	 * failure returns ServerError.
	 */
	public final SyncResult applySyncDate(JsonApiResponse<ResponseBody> response, SyncContext ee) {
		String httpDate = response.headers != null ? response.headers.get("Date") : null;
		if (httpDate != null) {
			try {
				Date date = Utilities.getUtcDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(httpDate);

				// The receive time is written against the local miDriveId rather than the cloud
				// id, and drive observers are notified.
				ee.enqueue(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase database, SyncCallback ud) {
						ContentValues vs = new ContentValues();
						vs.put("mi_drive_items_receive_time", date.getTime());
						new QueryBuilder()
								.setTable("mi_drives")
								.whereLongEquals("mi_drive_id", getMiDriveId(ChangeMiDriveSorting.this))
								.updateTable(database, vs);

						ud.notifyChange(CollectionSortColumns.DRIVES.uri);
					}
				});
				return SyncResult.Ok;
			} catch (ParseException e) {
				AppLog.warn("ChangeMiDriveSorting", "Cannot parse server date", e);
			}
		}

		return SyncResult.ServerError;
	}

	public static long getMiDriveId(ChangeMiDriveSorting sync) {
		return sync.miDriveId;
	}
}
