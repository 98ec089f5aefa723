/*
 * Works through local tags in state 2 or 1 one at a time. createPaint alternates loadPendingTag,
 * which reads one such tag into the tagId, cloudId and tagName fields, with deleteRemoteTag, which
 * sends a PUT to /tags/{cloudId} under the context lock. deleteRemoteTag then enqueues either
 * removal of the local row or a state change. The loop stops at the first result that is not Ok,
 * or when no tag is left.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;

public final class SyncDeleteTagsOperation implements PaintFactory {
   public long cloudId;
   public long tagId;
   public String tagName;

   private void deleteLocalTag(SQLiteDatabase database, SyncCallback uris) {
      TagsSchema.getTable().delete(database).where(TagsSchema.tagId.eq(this.tagId)).execute();
   }

   private void updateTagState(SQLiteDatabase database, SyncCallback uris) {
      UpdateStatement update = TagsSchema.getTable().update(database);
      RowBuilder row = new RowBuilder();
      Column state = TagsSchema.state;
      update.setValues(row.addEntry(state, JsonValue.ofLong(1))).setWhere(TagsSchema.tagId.eq(this.tagId)).execute();
      // Only the state change notifies the tags URI; the delete path enqueues no notification.
      uris.notifyChange(CollectionSortColumns.TAGS.uri);
   }

   private void readRow(Cursor cursor) throws Exception {
      // Column indexes follow the order of the Column array in loadPendingTag: id, cloud id, name.
      this.tagId = cursor.getLong(0);
      this.cloudId = cursor.getLong(1);
      this.tagName = cursor.getString(2);
   }

   @Override
   public SyncResult createPaint(SyncContext context) {
      while (this.loadPendingTag(context)) {
         SyncResult result = this.deleteRemoteTag(context);
         if (result != SyncResult.Ok) {
            return result;
         }
      }

      return SyncResult.Ok;
   }

   public final SyncResult deleteRemoteTag(SyncContext context) {
      AppLog.info("SyncDeleteTags", "deleting tagId=%s cloudId=%s name='%s'", this.tagId, this.cloudId, this.tagName);
      Lock lock = context.getLock();
      lock.lock();

      try {
         // The request body is null; the cloud id in the path selects the tag.
         JsonApiResponse<Void> response = context.getApi().put("/tags/" + this.cloudId, null);
         int statusCode = response.getStatusCode();
         // A 404 is handled like a 200: the local tag row is deleted.
         if (statusCode != 200 && statusCode != 404) {
            if (HttpStatusUtils.isNetworkError(statusCode)) {
               AppLog.warn("SyncDeleteTags", "network error: %s", response.body);
               return SyncResult.NetworkError;
            }
            if (HttpStatusUtils.isServerError(statusCode)) {
               AppLog.warn("SyncDeleteTags", "server error: %s", statusCode);
               return SyncResult.ServerError;
            }
            // Any other status does not delete the tag. It sets state 1 instead and reports
            // ServerError, so the run stops rather than reloading the same tag.
            AppLog.error("SyncDeleteTags", "unexpected response: %s", statusCode);
            context.enqueue((database, uris) -> updateTagState(database, uris));
            return SyncResult.ServerError;
         }
         context.enqueue((database, uris) -> deleteLocalTag(database, uris));
         return SyncResult.Ok;
      } finally {
         // The finally releases the lock on every return path.
         lock.unlock();
      }
   }

   public final boolean loadPendingTag(SyncContext context) {
      // Long.MIN_VALUE marks that no row was read; readRow overwrites it only when the query
      // returns a tag.
      this.tagId = Long.MIN_VALUE;
      // reads at most one tag whose state is 2 or 1
      TagsSchema.openTable(context.getDatabase()).where(TagsSchema.state.in(2, 1)).limit(1).observeCursor(new Column[]{TagsSchema.tagId, TagsSchema.tagCloudId, TagsSchema.tagName}).forEach(cursor -> readRow(cursor));
      boolean found;
      if (this.tagId != Long.MIN_VALUE) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }
}
