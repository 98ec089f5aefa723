/*
 * Pushes pending caption edits to the server one media item at a time. loadNextPendingUpdate fills
 * the three fields from the next matching row, and sendCaptionUpdate posts them, so the two must
 * run in that order. The loop ends when no row matches or when a send returns anything but Ok.
 */
package unnamed;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

public class SyncCaptionUpdateTask implements PaintFactory {
	public long mediaItemId;

	public long cloudId;

	public String caption;

	@Override
	public SyncResult createPaint(SyncContext context) {
		while (loadNextPendingUpdate(context)) {
			SyncResult result = sendCaptionUpdate(context);
			if (result != SyncResult.Ok) {
				return result;
			}
		}

		return SyncResult.Ok;
	} 

	public final SyncResult sendCaptionUpdate(SyncContext context) {
		// The context's lock spans both the request and the queued event, and the finally block
		// releases it on every return or exception.
		Lock lock = context.getLock();
		lock.lock();
		try {
			String endpoint = "/mediaitems/" + cloudId;
			JsonObject json = new JsonObject();
			json.addProperty("caption", caption);
			JsonApiResponse<Void> response = context.getApi().post(endpoint, json.toString(), null);
			int statusCode = response.getStatusCode();
			// A missing item counts as Ok, so the loop moves on after queueing an
			// ItemNotFoundEvent.
			if (statusCode == 404) {
				context.enqueue(new ItemNotFoundEvent(mediaItemId));
				return SyncResult.Ok;
			} else if (HttpStatusUtils.isNetworkError(statusCode)) {
				AppLog.warn("SyncUpdateCaption", "network error: " + response.error);
				return SyncResult.NetworkError;
			} else if (HttpStatusUtils.isServerError(statusCode)) {
				AppLog.warn("SyncUpdateCaption", "server error: " + statusCode);
				return SyncResult.ServerError;
			}

			// Any other status, such as 400, still queues a CaptionUpdateEvent, but with success
			// set to false.
			boolean success = statusCode == 200;
			if (!success) {
				AppLog.error("SyncUpdateCaption", "unexpected response: " + statusCode);
			}

			context.enqueue(new CaptionUpdateEvent(mediaItemId, caption, success));
		} finally {
			lock.unlock();
		}

		return SyncResult.Ok;
	} 

	public final boolean loadNextPendingUpdate(SyncContext context) {
		Cursor cursor = new QueryBuilder()
				.whereBitSet("state", 2)
				.whereLongEquals("media_item_owner_id", -1L)
				.whereIsNotNull("media_item_cloud_id")
				.whereNotZero("media_item_sync_caption")
				.limit("1")
				.queryDatabase(context.getDatabase(),
						"media_items",
						new String[]{"media_item_id", "media_item_cloud_id", "media_item_caption"});
		try {
			if (!cursor.moveToNext()) {
				return false;
			}

			mediaItemId = cursor.getLong(0);
			cloudId = cursor.getLong(1);
			caption = cursor.getString(2);
		} finally {
			cursor.close();
		}

		return true;
	} 
}
