/*
 * A sync step that fetches the item pages of one drive from the server and queues follow-up work
 * based on the response. createPaint returns early if the drive's layout queue reports syncing.
 * Otherwise loadCloudIdentity reads the cloud id and optional invite key from the mi_drives row
 * into fields, and refreshItems uses those fields to build the request while holding the sync
 * context lock. A 200 response queues a merge task and, through handleResponseDate, a database
 * update storing the server's Date header. A 403 or 404 queues a row delete keyed by the cloud id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.locks.Lock;

public final class MiDriveRefresher implements PaintFactory {

	public final long miDriveId;
	/**
	 * When true, the request asks for every item in id-only form, including incomplete ones; when
	 * false, it asks for length 0.
	 */
	public final boolean fullSync;

	/**
	 * Filled by loadCloudIdentity and read by refreshItems, so they hold real values only after a
	 * successful load.
	 */
	public long cloudId;
	public String inviteKey;

	public MiDriveRefresher(long miDriveId, boolean fullSync) {
		this.miDriveId = miDriveId;
		this.fullSync = fullSync;
	}

	/**
	 * Lets the anonymous DatabaseAction in handleResponseDate read the id of the refresher that
	 * created it.
	 */
	public static long getMiDriveId(MiDriveRefresher instance) {
		return instance.miDriveId;
	}

	@Override
	public SyncResult createPaint(SyncContext syncContext) {
		MiDriveLayoutQueues registry = syncContext.getService(MiDriveLayoutQueues.class);
		// A drive that is already syncing is skipped but reported as Ok, not as an error.
		if (registry.getOrCreate(miDriveId).isSyncing()) {
			AppLog.info("RefreshMiDriveItems", "skipped midrive because it's in sync");
			return SyncResult.Ok;
		}

		SQLiteDatabase db = syncContext.getDatabase();
		// A missing drive row also returns Ok rather than an error result.
		if (!loadCloudIdentity(db)) {
			AppLog.warn("RefreshMiDriveItems", "midrive cloud id not found: " + miDriveId);
			return SyncResult.Ok;
		}

		return refreshItems(syncContext);
	}

	public final boolean loadCloudIdentity(SQLiteDatabase db) {
		QueryBuilder qb = new QueryBuilder();
		qb.setTable("mi_drives").whereLongEquals("mi_drive_id", miDriveId);

		String[] columns = new String[] { "mi_drive_cloud_id", "mi_drive_invite_key" };
		Cursor c = qb.queryTable(db, columns);
		try {
			// Only the first matching row is read, and the cursor is closed in finally whether or
			// not a row exists.
			if (c.moveToNext()) {
				cloudId = c.getLong(0);
				inviteKey = c.getString(1);
				return true;
			} else {
				return false;
			}
		} finally {
			c.close();
		}
	}

	public final SyncResult refreshItems(SyncContext syncContext) {
		Lock lock = syncContext.getLock();
		// The request and all status handling run while the context's lock is held; the finally
		// block releases it even if the request throws.
		lock.lock();
		try {
			TokenHolder.UrlBuilder urlBuilder = syncContext.newUrlBuilder();
			urlBuilder.addPathSegment("familydrive");
			String cloudIdStr = String.valueOf(cloudId);
			urlBuilder.addPathSegment(cloudIdStr);
			urlBuilder.addPathSegment("pages");
			urlBuilder.addQueryParameter("start", "0");
			// For example, a full sync sends start=0 with length=1000000, while a normal refresh
			// sends length=0.
			String lengthValue = fullSync ? "1000000" : "0";
			urlBuilder.addQueryParameter("length", lengthValue);
			urlBuilder.addQueryParameter("allowGaps", "true");
			if (fullSync) {
				urlBuilder.addQueryParameter("mediaItemSize", "idOnly");
				urlBuilder.addQueryParameter("includeIncomplete", "true");
			}
			if (inviteKey != null) {
				urlBuilder.addQueryParameter("invite_key", inviteKey);
			}

			RemoteApi httpClient = syncContext.getApi();
			JsonApiResponse response = httpClient.request(urlBuilder.build(), ResponseBody.class, null);
			int status = response.getStatusCode();

			if (status == 200) {
				// The merge task is queued before the Date header is checked, so a missing or
				// unparsable header returns ServerError with the merge already queued.
				syncContext.enqueue(new MergeMiDriveItemsTask(cloudId, (ResponseBody) response.body, fullSync));
				return handleResponseDate(response, syncContext);
			} else if (status == 403 || status == 404) {
				syncContext.enqueue(new RowDeleteAction(cloudId));
				return SyncResult.Ok;
			} else if (HttpStatusUtils.isNetworkError(status)) {
				AppLog.warn("RefreshMiDriveItems", "network error: " + response.error);
				return SyncResult.NetworkError;
			} else if (HttpStatusUtils.isServerError(status)) {
				AppLog.warn("RefreshMiDriveItems", "server error: " + status);
				return SyncResult.ServerError;
			} else {
				// Any other status is logged as an error but still returns Ok.
				AppLog.error("RefreshMiDriveItems", "unexpected response: " + status);
				return SyncResult.Ok;
			}
		} finally {
			lock.unlock();
		}
	}

	public final SyncResult handleResponseDate(JsonApiResponse<ResponseBody> response, SyncContext syncContext) {
		String dateHeader = null;
		// Headers may be null; that case, like a missing Date header, returns ServerError.
		Headers headers = response.headers;
		if (headers != null) {
			dateHeader = headers.get("Date");
		}
		if (dateHeader != null) {
			try {
				// Parses the standard HTTP date form with a UTC-based formatter.
				String format = "EEE, dd MMM yyyy HH:mm:ss zzz";
				final Date serverDate = Utilities.getUtcDateFormat(format).parse(dateHeader);
				// The update is queued rather than run here; it stores the server time in
				// milliseconds on this drive's row and then notifies observers of the drives URI.
				syncContext.enqueue(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase db, SyncCallback callback) {
						ContentValues values = new ContentValues();
						long time = serverDate.getTime();
						values.put("mi_drive_items_receive_time", Long.valueOf(time));

						long driveId = getMiDriveId(MiDriveRefresher.this);

						QueryBuilder qb = new QueryBuilder();
						qb.setTable("mi_drives").whereLongEquals("mi_drive_id", driveId);
						qb.updateTable(db, values);

						callback.notifyChange(CollectionSortColumns.DRIVES.uri);
					}
				});
				return SyncResult.Ok;
			} catch (ParseException e) {
				AppLog.warn("RefreshMiDriveItems", "Cannot parse server date", e);
				return SyncResult.ServerError;
			}
		} else {
			return SyncResult.ServerError;
		}
	}
}
