/*
 * Sends the server batches of up to 100 media rows that match a corrupt-file query, and marks each
 * batch as sent. createPaint loops while online: loadCorruptItems fills the shared corruptItems
 * list, and reportCorruption posts it as JSON to /md5checks, then enqueues a database write that
 * sets CORRUPT_CHECK_SENT to 1 for those cloud ids. The loop ends with Ok when no rows remain,
 * Retry when offline, or the first result that is not Ok.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;
import java.util.List;

public final class CorruptFileReporter implements PaintFactory {
   public List<MediaItemEntity> corruptItems;

   public final boolean loadCorruptItems(SyncContext context) {
      SelectQuery query = MediaColumns.query(context.getDatabase());
      Column localPath = MediaColumns.LOCAL_PATH;
      // Rows qualify when they have no local path, status -1 and no check sent yet, and also have
      // either a file size or no hash.
      SqlExpression pending = localPath.isNull().and(MediaColumns.STATUS.eq(-1L)).and(MediaColumns.CORRUPT_CHECK_SENT.eq(0L));
      Column byteCount = MediaColumns.FILE_SIZE;
      SqlExpression hasByteCount = byteCount.isNotNull();
      Column md5 = MediaColumns.HASH;
      // Returns whether the batch is non-empty; the list stays in corruptItems for
      // reportCorruption.
      return (this.corruptItems = (List) query.where(pending.and(hasByteCount.or(md5.isNull()))).limit(100)
            .observeList(new CursorReader<>(new Column[]{MediaColumns.CLOUD_ID, localPath, byteCount, md5, MediaColumns.SYNC_FLAGS}))
            .map(MediaItemEntity::new).toList().blockingGet()).size() != 0;
   }

   public final SyncResult reportCorruption(SyncContext context) {
      List items = (List) Observable.fromIterable(this.corruptItems).map(item -> new CorruptItem(item)).toList().blockingGet();
      AppLog.verbose("CorruptCheck", "corrupt notify count=%s: %s", items.size(), AppLog.toLoggable(items));
      HttpResponse response = null;
      try {
         response = context.execute(context.newRequest("/md5checks").post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, JsonUtil.gson.toJson(items))).build());
         int statusCode = response.getStatusCode();
         if (HttpStatusUtils.isNetworkError(statusCode)) {
            AppLog.warn("CorruptCheck", "network error: %s", statusCode);
            return SyncResult.NetworkError;
         }
         if (HttpStatusUtils.isServerError(statusCode)) {
            AppLog.warn("CorruptCheck", "server error: %s", statusCode);
            return SyncResult.ServerError;
         }
         // Every other status counts as delivered and leads to the rows being marked as sent.
         AppLog.info("CorruptCheck", "corrupt notify: sent count=%s statusCode=%s", items.size(), statusCode);
         List ids = (List) Observable.fromIterable(this.corruptItems).map(MediaItemEntity::getFileId).toList().blockingGet();
         context.enqueue((database, uris) -> MediaColumns.getTable().update(database).setValues(new RowBuilder().addLong(MediaColumns.CORRUPT_CHECK_SENT, 1L)).setWhere(MediaColumns.CLOUD_ID.in(ids)).execute());
         return SyncResult.Ok;
      } catch (IOException e) {
         AppLog.exception("CorruptCheck", "network error", e);
         return SyncResult.NetworkError;
      } finally {
         // Runs on every return path, including the error returns and the IOException case.
         Utilities.closeQuietly(response);
      }
   }

   @Override
   public SyncResult createPaint(SyncContext context) {
      SyncResult result;
      do {
         if (!context.isOnline()) {
            return SyncResult.Retry;
         }

         if (!this.loadCorruptItems(context)) {
            return SyncResult.Ok;
         }

         // Each Ok report repeats the load, so the next batch is picked up in the same run.
         result = this.reportCorruption(context);
      } while (result == SyncResult.Ok);

      return result;
   }

   /**
    * Gson payload for one row. md5 and byteCount are filled only when the row has a local path and
    * are otherwise left null.
    */
   public static final class CorruptItem implements KeepFields {
      private final Long fileId;
      private final boolean hasLocalCopy;
      private final String md5;
      private final Long byteCount;

      public CorruptItem(MediaItemEntity record) {
         this.fileId = record.getFileId();
         boolean hasLocalCopy;
         if (record.getLocalPath() != null) {
            hasLocalCopy = true;
         } else {
            hasLocalCopy = false;
         }

         this.hasLocalCopy = hasLocalCopy;
         this.md5 = hasLocalCopy ? record.getMd5() : null;
         this.byteCount = hasLocalCopy ? Long.valueOf(record.getByteCount()) : null;
      }

      @Override
      public String toString() {
         return "{fileId=" + this.fileId + " hasLocalCopy=" + this.hasLocalCopy + " md5=" + this.md5 + " byteCount=" + this.byteCount + "}";
      }
   }
}
