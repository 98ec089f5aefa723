/*
 * Runs inside a database action when an upload finishes. It reads the uploaded row's file name and
 * size, and if another row already has the same cloud id, it merges the uploaded row into that one
 * and keeps it. It then writes the cloud id, duration and upload markers to the surviving row and
 * records a recent_uploads entry from the shared uploadInfo. Finally it conditionally sets flag
 * 512 on that row and notifies recent upload observers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

/**
 * Completes an upload: merges a media item sharing the cloud id, updates the item and records it in recent uploads.
 */
public class RecentUploadMerger implements DatabaseAction {
    public final Context context;
    public final long mediaItemId;
    public final long cloudId;
    public final int uploadStatus;
    public final long uploadDuration;

    public UploadInfo uploadInfo;

    public RecentUploadMerger(Context context, long mediaItemId, long cloudId, int uploadStatus, long uploadDuration) {
        this.context = context;
        this.mediaItemId = mediaItemId;
        this.cloudId = cloudId;
        this.uploadStatus = uploadStatus;
        this.uploadDuration = uploadDuration;
    }

    public static void insertRecentUpload(SQLiteDatabase db, UploadInfo uploadInfo) {
        if (UploadInfo.getFileName(uploadInfo) != null && uploadInfo.hasFileSize()) {
            // only log media items where we know at least the file name and size

            ContentValues values = new ContentValues();
            // The finish time is the wall-clock time of the insert, not of the upload itself.
            values.put("recent_upload_finished_on", System.currentTimeMillis());
            values.put("recent_upload_status", UploadInfo.getStatus(uploadInfo));

            values.put("recent_upload_file_name", UploadInfo.getFileName(uploadInfo));
            values.put("recent_upload_file_size", UploadInfo.getFileSize(uploadInfo));

            // The media item id is set only when updateMediaItem changed a row. Otherwise the
            // column is left out of the insert.
            if (uploadInfo.hasMediaItemId()) {
                values.put("recent_upload_media_item_id", UploadInfo.getMediaItemId(uploadInfo));
            }

            // insertOrThrow throws on failure, which ends execute before the flag check and the
            // notification.
            db.insertOrThrow("recent_uploads", null, values);
        }
    }

    /**
     * The syncs that send an item's changes by its cloud id skip it until the upload gives it one;
     * they run again once this upload is committed.
     */
    public static void addDependencies(SyncCallback callback) {
        callback.notifyItemType(ItemTypeRegistry.CAPTION_UPDATE);
        callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
        callback.notifyItemType(ItemTypeRegistry.REMOVE_MEDIA_ITEM_TAGS);
        callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC_ADDER);
        callback.notifyItemType(ItemTypeRegistry.MIDRIVE_COVER_UPDATE);
        callback.notifyItemType(ItemTypeRegistry.PROTECT_MEDIA_ITEMS);
        callback.notifyItemType(ItemTypeRegistry.UNPROTECT_MEDIA_ITEMS);
    }

    @Override
    public void execute(SQLiteDatabase sqLiteDatabase, SyncCallback callback) {
        addDependencies(callback);

        // temporarily store insert info in case we need it after a merge
        uploadInfo = loadMediaItem(sqLiteDatabase, mediaItemId);

        // if there's another item with the same cloud id, merge with it and keep that item
        long remainingItemId = findExistingMediaItem(sqLiteDatabase, callback);

        // If the surviving row was not updated, uploadInfo keeps its unset id, so the recent entry
        // carries no media item.
        if (updateMediaItem(sqLiteDatabase, callback, remainingItemId)) {
            UploadInfo.setMediaItemId(uploadInfo, remainingItemId);
        }

        // The status is recorded whether or not the update hit a row.
        UploadInfo.setStatus(uploadInfo, uploadStatus);

        insertRecentUpload(sqLiteDatabase, uploadInfo);
        checkCorruptedFile(sqLiteDatabase, remainingItemId);

        callback.notifyChange(CollectionSortColumns.RECENT_UPLOADS.uri);
    }

    public long getFileSize() {
        // Returns 0 before execute runs or when the uploaded row had no size loaded.
        return uploadInfo != null && uploadInfo.hasFileSize() ? UploadInfo.getFileSize(uploadInfo) : 0;
    }

    public final UploadInfo loadMediaItem(SQLiteDatabase sqLiteDatabase, long itemId) {
        UploadInfo info = new UploadInfo();
        Cursor c = new QueryBuilder().whereLongEquals("media_item_id", itemId).queryDatabase(sqLiteDatabase, "media_items", new String[]{"media_item_file_name", "media_item_file_size"});
        try {
            // Only the first row is read. With no row, the name stays null and the size stays
            // unset, so insertRecentUpload skips logging.
            if (c.moveToNext()) {
                UploadInfo.setFileName(info, c.getString(0));
                UploadInfo.setFileSize(info, c.getLong(1));
            }
        } finally {
            c.close();
        }
        return info;
    }

    public final long findExistingMediaItem(SQLiteDatabase sqLiteDatabase, SyncCallback callback) {
        long cloudId = this.cloudId;
        long mediaItemId = this.mediaItemId;

        Cursor c = new QueryBuilder()
                .whereLongEquals("media_item_cloud_id", cloudId)
                .whereNotEquals("media_item_id", mediaItemId)
                .queryDatabase(sqLiteDatabase, "media_items", new String[]{"media_item_id"});
        try {
            // The first other row with this cloud id wins. For example, if item 10 uploads with
            // cloud id 500 and row 7 already has 500, rows 7 and 10 are merged and 7 is returned.
            // With no such row, 10 is returned.
            if (c.moveToNext()) {
                long mediaItemId2 = c.getLong(0);
                new MergeMediaItemsStep(context, mediaItemId2, mediaItemId).execute(sqLiteDatabase, callback);
                return mediaItemId2;
            }
            return mediaItemId;
        } finally {
            c.close();
        }
    }

    public final void checkCorruptedFile(SQLiteDatabase sqLiteDatabase, long mediaItemId) {
        Column policy = MediaColumns.FLAGS;
        // bitOr adds 512 while keeping the row's other flag bits. Only the row matching this id
        // and the hasFlags test is changed.
        SqlExpression flagValue = policy.bitOr(512);
        SqlExpression condition = MediaColumns.ID.eq(mediaItemId).and(policy.hasFlags(0, 512));
        int numCorrected = MediaColumns.update(sqLiteDatabase)
                .setValues(new RowBuilder().addEntry(policy, flagValue))
                .setWhere(condition)
                .execute();
        if (numCorrected != 0) {
            AppLog.info("MergeUploadFinished", "corrupt check: corrupted file successfully replaced mediaItemId = %d", mediaItemId);
        }
    }

    public final boolean updateMediaItem(SQLiteDatabase sqLiteDatabase, SyncCallback callback, long remainingItemId) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("media_item_cloud_id", cloudId);
        // The upload time is stamped only for status 2. Other statuses leave
        // media_item_uploaded_on untouched.
        if (uploadStatus == 2) {
            updateValues.put("media_item_uploaded_on", System.currentTimeMillis());
        }
        // Segmented upload id and progress are reset on every call, whatever the status.
        updateValues.putNull("media_item_segmented_upload_id");
        updateValues.put("media_item_segmented_upload_progress", 0);
        updateValues.put("media_item_upload_duration", uploadDuration);
        int numUpdatedRows = new QueryBuilder().whereLongEquals("media_item_id", remainingItemId).update(sqLiteDatabase, "media_items", updateValues);
        if (numUpdatedRows != 0) {
            // State bits and media item observers are touched only when the surviving row actually
            // changed.
            SyncHelper.updateStateBits(sqLiteDatabase, callback, Collections.singleton(remainingItemId), -1, 1);
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        }
        return numUpdatedRows != 0;
    }

    public static class UploadInfo {
        /**
         * Long.MIN_VALUE marks a value as unset; hasFileSize and hasMediaItemId test for it. The
         * status starts at 0 until setStatus runs.
         */
        public long mediaItemId = Long.MIN_VALUE;
        public int status;
        public long fileSize = Long.MIN_VALUE;
        public String fileName;

        /**
         * The static setters return the value they store.
         */
        public static long getMediaItemId(UploadInfo u) {
            return u.mediaItemId;
        }

        public static long setMediaItemId(UploadInfo u, long mediaItemId) {
            u.mediaItemId = mediaItemId;
            return mediaItemId;
        }

        public static int getStatus(UploadInfo u) {
            return u.status;
        }

        public static int setStatus(UploadInfo u, int status) {
            u.status = status;
            return status;
        }

        public static long getFileSize(UploadInfo u) {
            return u.fileSize;
        }

        public static long setFileSize(UploadInfo u, long fileSize) {
            u.fileSize = fileSize;
            return fileSize;
        }

        public static String getFileName(UploadInfo u) {
            return u.fileName;
        }

        public static String setFileName(UploadInfo u, String fileName) {
            u.fileName = fileName;
            return fileName;
        }

        public boolean hasFileSize() {
            return fileSize != Long.MIN_VALUE;
        }

        public boolean hasMediaItemId() {
            return mediaItemId != Long.MIN_VALUE;
        }
    }
}
