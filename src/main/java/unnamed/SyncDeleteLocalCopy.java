/*
 * Sync task that removes local copies of media items one at a time until none qualify. Each pass
 * of createPaint first calls loadLocalCopyInfo, which picks the first matching item and stores its
 * id, MediaStore id and path in the fields. deleteLocalFile then removes the file, falling back to
 * the documents provider, drops any MediaStore entry, and records the outcome in the item's state
 * bits inside a transaction. Going offline returns Retry; otherwise the loop ends with Ok once no
 * item is found.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;

public final class SyncDeleteLocalCopy implements PaintFactory {

    /**
     * Written by loadLocalCopyInfo and read by deleteLocalFile, so these fields carry each pass's
     * item between the two calls.
     */
    public long mediaItemId;
    public Long mediaStoreId;
    public String filePath;

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        while (true) {
            // Checked before every item, so a disconnect mid-run stops the loop with Retry after
            // the current deletion.
            if (!syncContext.isOnline()) {
                return SyncResult.Retry;
            }
            if (loadLocalCopyInfo(syncContext)) {
                SyncResult result = deleteLocalFile(syncContext);
                if (result == SyncResult.Ok) {
                    // Ok means this item is handled, so the loop looks for the next one.
                    continue;
                } else {
                    return result;
                }
            } else {
                // nothing left to delete
                return SyncResult.Ok;
            }
        }
    }

    public final SyncResult deleteLocalFile(final SyncContext syncContext) {
        AppLog.info("SyncDeleteLocalCopy", "deleting local copy of mediaItemId=%s mediaStoreId=%s filePath=%s", mediaItemId, mediaStoreId, filePath);
        File file = toFile(filePath);
        Uri uri = toMediaUri(mediaStoreId);

        boolean deleted = true;

        if (file != null) {
            // Falls back to the documents provider only if the plain delete failed and the file
            // still exists; a file already gone counts as deleted.
            if (!file.delete() && file.exists()) {
                deleted = deleteDocument(syncContext.getContext(), filePath);
            }
        }

        // delete entry from MediaStore, if any
        if (deleted) {
            // The MediaStore entry is removed only after the file is gone. A RuntimeException
            // there is logged and does not change deleted.
            if (uri != null) {
                try {
                    syncContext.getContext().getContentResolver().delete(uri, null, null);
                } catch (RuntimeException e) {
                    AppLog.warn("SyncDeleteLocalCopy", "error while deleting uri=%s", e, uri);
                }
            }
        }

        if (!deleted) {
            AppLog.warn("SyncDeleteLocalCopy", "file not deleted: filePath=%s", filePath);
        }

        // Copied into a final local because the lambda can only capture effectively final
        // variables.
        final boolean deleted2 = deleted;

        // The state update runs for both outcomes, so a failed deletion is recorded too, and the
        // method still returns Ok.
        syncContext.runInTransaction((database, sync) -> {
            setLocalVisibility(deleted2, database, sync);
        });

        return SyncResult.Ok;
    }

    public static File toFile(String filePath) {
        if (filePath != null) {
            return new File(filePath);
        } else {
            return null;
        }
    }

    public static Uri toMediaUri(Long mediaStoreId) {
        if (mediaStoreId != null) {
            return MediaStore.Files.getContentUri("external", mediaStoreId);
        } else {
            return null;
        }
    }

    private void setLocalVisibility(boolean hasLocalCopy, SQLiteDatabase database, SyncCallback sync) {
        // Success passes 0 and 4, failure passes -1 and 8; only the failure path also notifies
        // MEDIA_ITEMS watchers.
        SyncHelper.updateStateBits(database, sync, Collections.singleton(mediaItemId),
                hasLocalCopy ? 0 : -1,
                hasLocalCopy ? 4 : 8);
        if (!hasLocalCopy) {
            sync.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        }
    }

    public final boolean deleteDocument(Context context, String filePath) {
        // Below KitKat, or without a resolved document holding write permission, returns false and
        // the file counts as not deleted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ResolvedFile resolvedFile = FileAccessUtils.findDocumentFile(filePath);
            if (resolvedFile != null && FileAccessUtils.hasWriteUriPermission(resolvedFile.getUri())) {
                try {
                    return DocumentsContract.deleteDocument(context.getContentResolver(), resolvedFile.getUri());
                } catch (FileNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public final boolean loadLocalCopyInfo(SyncContext syncContext) {
        PendingDeleteIds selectionTracker = syncContext.getService(PendingDeleteIds.class);

        // Only the first item that passes both the STATE test and the filter is used;
        // blockingFirst(null) yields null when none pass.
        MediaItemEntity record = MediaColumns.query(syncContext.getDatabase())
                .where(MediaColumns.STATE.hasFlags(4, 8)
                        .and(SqlExpression.not(MediaColumns.STATE.hasFlags(2, 1))))
                .observeList(new MediaFileInfo(
                        MediaColumns.ID,
                        MediaColumns.STATE,
                        MediaColumns.MEDIA_STORE_ID,
                        MediaColumns.FILE_PATH,
                        MediaColumns.MIME_TYPE))
                .map(MediaItemEntity::new)
                // select the first syncable item which is not selected by the user
                .filter(item -> !selectionTracker.isSelected(item.getId()) && SyncHelper.isSyncable(syncContext, item))
                .blockingFirst(null);

        // On a miss the fields keep their earlier values, and createPaint then stops without
        // reading them.
        if (record != null) {
            mediaItemId = record.getId();
            mediaStoreId = record.getMediaStoreId();
            filePath = record.getFilePath();
            return true;
        }

        return false;
    }
}
