/*
 * createPaint repeats two steps until no pending row remains or a request fails. hasPendingTag
 * loads one matching tag link into the tagId, mediaItemId and tagName fields, and
 * removeTagRemotely sends the request for that link and updates the local table from the response.
 * Because the fields carry state between the two calls, each removal must follow a successful
 * hasPendingTag. Network and server errors end the run with that result. An unexpected status is
 * logged, the local row is reset, and the loop continues.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;

/**
 * Removes pending tags from cloud media items, one row at a time. A row is pending when the cloud
 * has the link and its desired state is 0.
 */
public class SyncRemoveMediaItemTagsTask implements PaintFactory {

	/**
	 * Already URL-encoded by hasPendingTag, so it can go straight into the request path.
	 */
	public String tagName;

	public long mediaItemId;

	public long tagId;

	@Override
	public SyncResult createPaint(SyncContext context) {

		SyncResult result = SyncResult.Ok;

		// Returns Ok when no pending row remains; otherwise returns the first error result.
		do {

			if (!hasPendingTag(context)) {
				break;
			}

			result = removeTagRemotely(context);
		}
		while (result == SyncResult.Ok);

		return result;
	}

	public final SyncResult removeTagRemotely(SyncContext context) {

		SyncResult result = SyncResult.Ok;
		// The context's lock is held across both the request and the database write, and is
		// released in finally even if either one throws.
		Lock lock = context.getLock();

		lock.lock();
		try {

			AppLog.info("SyncRemoveMediaItemTags", "removing tag from media item cloud id = " + mediaItemId + ": " + tagName);

			String path = "/mediaitems/" + mediaItemId + "/tags/" + tagName;
			// Sends a PUT with no body to /mediaitems/{cloud id}/tags/{name}.
			JsonApiResponse<Void> response = context.getApi().put(path, null);
			int statusCode = response.getStatusCode();

			if (statusCode == 200) {

				final long tagId = this.tagId;
				// On success, links that are still wanted lose their cloud-copy mark, links marked
				// for removal are deleted, and tag observers are notified.
				context.runInTransaction(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase db, SyncCallback callback) {

						ContentValues values;
						QueryBuilder query;

						values = new ContentValues();
						values.put("media_item_tag_has_cloud_copy", 0);

						query = new QueryBuilder();
						query.whereLongEquals("media_item_tag_id", tagId)
								.whereIntEquals("media_item_tag_desired_state", 1)
								.update(db, "media_item_tags", values);

						// clean up
						query = new QueryBuilder();
						query.whereLongEquals("media_item_tag_id", tagId)
								.whereIntEquals("media_item_tag_desired_state", 0)
								.deleteFromTable(db, "media_item_tags");

						callback.notifyChange(CollectionSortColumns.TAGS.uri);
					}
				});

			} else if (HttpStatusUtils.isNetworkError(statusCode)) {
				AppLog.warn("SyncRemoveMediaItemTags", "network error: " + response.error);
				result = SyncResult.NetworkError;

			} else if (HttpStatusUtils.isServerError(statusCode)) {
				AppLog.warn("SyncRemoveMediaItemTags", "server error: " + statusCode);
				result = SyncResult.ServerError;

			} else {

				AppLog.error("SyncRemoveMediaItemTags", "unexpected response: " + statusCode);

				final long tagId = this.tagId;
				// The removal is abandoned: rows still marked as having a cloud copy get desired
				// state 1 again.
				context.runInTransaction(new DatabaseAction() {
					@Override
					public void execute(SQLiteDatabase db, SyncCallback callback) {

						ContentValues values;
						QueryBuilder query;

						values = new ContentValues();
						values.put("media_item_tag_desired_state", 1);

						query = new QueryBuilder();
						query.whereLongEquals("media_item_tag_id", tagId)
								.whereNotZero("media_item_tag_has_cloud_copy")
								.update(db, "media_item_tags", values);

						callback.notifyChange(CollectionSortColumns.TAGS.uri);
					}
				});
			}

			return result;

		} finally {

			lock.unlock();
		}
	}

	public final boolean hasPendingTag(SyncContext context) {

		SelectQuery query;
		SqlExpression predicate;

		query = FolderColumns.getTable().select(context.getDatabase())
				.join(FolderColumns.mediaItemJoin(), FolderColumns.tagJoin());

		// Besides the cloud-copy and state-0 test, requires a media item of type 2 with a cloud id
		// and a sync state other than -1, and a tag with a cloud id.
		predicate = FolderColumns.hasCloudCopyColumn.notEq(0L)
				.and(FolderColumns.stateColumn.eq(0L))
				.and(MediaColumns.MEDIA_TYPE.eq(2L))
				.and(MediaColumns.CLOUD_ID.isNotNull())
				.and(MediaColumns.SYNC_STATE.notEq(-1L))
				.and(TagsSchema.tagCloudId.isNotNull());

		// Fetches one row per call; the column order must match the getLong and getString indexes
		// below.
		Cursor cursor = query.where(predicate).limit(1).query(new String[]{
				FolderColumns.idColumn.toString(),
				MediaColumns.CLOUD_ID.toString(),
				TagsSchema.tagName.toString()
		});

		// The cursor is closed on every path, including an empty result.
		try {

			if (!cursor.moveToNext()) {
				return false;
			}

			tagId = cursor.getLong(0);
			mediaItemId = cursor.getLong(1);
			tagName = Utilities.urlEncode(cursor.getString(2));

			return true;

		} finally {

			cursor.close();
		}
	}
}
