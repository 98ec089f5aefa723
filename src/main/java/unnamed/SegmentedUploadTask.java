/*
 * Uploads pending local media items to a server in segments, one item at a time, and reports
 * progress and outcomes. createPaint loops over items. Under the UploadProgress lock,
 * loadUploadRecord picks the next eligible row and it is registered as active; runUploadSteps then
 * calls processUploadRecord until a step returns something other than Continue. Each step rereads
 * the row and does one of three things: checks for duplicates and opens a server upload, sends the
 * next segment, or finishes the upload. It writes the upload id, byte offset and accumulated
 * duration back through syncContext.apply, so the next step resumes from the database. The
 * instance fields hold the current item's values and are shared by all these methods.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.decoder.MediaInfo;
import com.brirotix.facedetector.FaceInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

public final class SegmentedUploadTask implements PaintFactory {
    /**
     * One second when the runtime option reduces backoff, otherwise one minute; read once when the
     * class loads.
     */
    public static final long BASE_BACKOFF_MILLIS = (RuntimeConfig.get().options.isReduceBackoffInterval()
            ? TimeUnit.SECONDS
            : TimeUnit.MINUTES).toMillis(1L);

    /**
     * The cap is one minute with reduced backoff, otherwise one hour.
     */
    public static final long MAX_BACKOFF_MILLIS = (RuntimeConfig.get().options.isReduceBackoffInterval()
            ? TimeUnit.MINUTES
            : TimeUnit.HOURS).toMillis(1L);

    // Doubles with every attempt, capped at MAX_BACKOFF_MILLIS
    public static long backoffDelay(int counter) {
        // Counter 1 gives the base delay. With a one-minute base, counter 3 gives 4 minutes, and
        // counter 8 would give 128 minutes, cut to 60. Counter 0 would give half the base, but
        // loadUploadRecord only calls this for a nonzero count.
        double factor = Math.pow(2.0, counter - 1);
        long baseDelay = (long) (factor * BASE_BACKOFF_MILLIS);
        return Math.min(baseDelay, MAX_BACKOFF_MILLIS);
    }

    /**
     * Unique per instance, e.g. "SyncUpload#3", so log lines from separate tasks can be told
     * apart.
     */
    public final String logTag;

    /**
     * Bytes of the current item already accepted by the server; reloaded from the row before each
     * step.
     */
    public long uploadOffset;

    /**
     * Id of the row being uploaded; set by loadUploadRecord and used as the key by every later
     * step.
     */
    public long mediaItemId;

    public static final AtomicInteger INSTANCE_COUNTER = new AtomicInteger();
    public String fileName;
    public int mediaType;
    public int uploadKind;
    public long fileSize;
    public String md5;
    public long albumId;

    /**
     * Upload time stored in the row so far; newly elapsed time is added to it before each write.
     */
    public long uploadDurationMillis;

    /**
     * Uptime mark used by tickElapsedMillis to measure the time between writes.
     */
    public long lastTickMillis;

    public SegmentedUploadTask() {
        logTag = "SyncUpload#" + INSTANCE_COUNTER.incrementAndGet();
    }

    /**
     * Processes items until none is left or a step stops the run. Loading and registering the
     * active item both happen under the UploadProgress lock, so the isUploading check in
     * loadUploadRecord and the registration form one step for other holders of that lock. Ok from
     * runUploadSteps means the item is settled, and the loop picks the next one; any other result
     * is returned at once. The finally blocks unregister the item and release the face detector
     * even when an exception is thrown. The media reader and face detector are created here, so
     * addFileMetadata depends on this method having run.
     */
    @Override
    public SyncResult createPaint(final SyncContext syncContext) {
        mediaInfoReader = new DecoderClient(syncContext.getContext());
        faceDetector = new FaceDetectorEngine(syncContext.getContext());

        try {
            final UploadProgress uploadProgress = syncContext.getService(UploadProgress.class);
            while (true) {
                if (!syncContext.isAllowed()) {
                    AppLog.info(logTag, "upload aborted: not allowed");
                    return SyncResult.Retry;
                }

                uploadProgress.lock();
                try {
                    SyncResult result = loadUploadRecord(syncContext, uploadProgress);
                    if (result != SyncResult.Continue) {
                        return result;
                    }
                    uploadProgress.setActiveUpload(mediaItemId, this);
                } finally {
                    uploadProgress.unlock();
                }
                try {
                    SyncResult result = runUploadSteps(syncContext, uploadProgress);
                    if (result != SyncResult.Ok) {
                        return result;
                    }
                } finally {
                    uploadProgress.clearActiveUpload(mediaItemId);
                }
            }
        } finally {
            mediaInfoReader.connect();
            faceDetector.release();
        }
    }

    /**
     * Restarts the duration timer, then runs steps while they return Continue, checking before
     * each one that running is still allowed. Each Continue step has already stored its progress,
     * so the next step picks up from the row.
     */
    public final SyncResult runUploadSteps(final SyncContext syncContext,
                                           final UploadProgress uploadProgress) {
        resetTimer();
        AppLog.info(logTag, "started upload: " + mediaItemId);

        SyncResult stepResult;
        do {
            if (!syncContext.isAllowed()) {
                AppLog.info(logTag, "upload aborted: not allowed");
                return SyncResult.Retry;
            }
            stepResult = processUploadRecord(syncContext, uploadProgress);
        } while (stepResult == SyncResult.Continue);
        return stepResult;
    }

    public File file;

    /**
     * Scans candidate rows in priority order and selects the first one that is neither in backoff
     * nor already uploading. Candidates are top-level items with no recorded upload error whose
     * state flags match one of two patterns, the second of which also needs a null cloud id. On
     * selection it sets mediaItemId, sets fileSize from the file on disk (0 for an empty path) and
     * sets uploadOffset, then returns Continue. With no selection it returns Retry after
     * scheduling a wake-up for the shortest remaining backoff, or Ok when no row is waiting.
     */
    public final SyncResult loadUploadRecord(final SyncContext syncContext,
                                             final UploadProgress uploadProgress) {
        final long now = System.currentTimeMillis();
        // Upload candidates, items with state flag 32 first
        final Cursor cursor = MediaColumns.getTable()
                .select(syncContext.getDatabase())
                .where(
                        MediaColumns.PARENT_ID.eq(-1L)
                                .and(MediaColumns.STATE.hasFlags(2, 1)
                                        .or(MediaColumns.STATE.hasFlags(515, 0)
                                                .and(MediaColumns.CLOUD_ID.isNull())))
                                .and(MediaColumns.UPLOAD_ERROR.isNull()))
                .orderBy(
                        new OrderByClause(MediaColumns.STATE.bitAnd(32L)).desc(),
                        new OrderByClause(MediaColumns.DATE_ADDED).asc())
                .query(new String[]{MediaColumns.ID.getName(),
                        MediaColumns.UPLOAD_ATTEMPTS.getName(),
                        MediaColumns.LAST_UPLOAD_ATTEMPT.getName(),
                        MediaColumns.LOCAL_FILE_PATH.getName(),
                        MediaColumns.UPLOAD_PROGRESS.getName()});

        // Smallest time left over all rows still in backoff; if it stays at Long.MAX_VALUE, no row
        // was in backoff.
        long minWakeupMillis = Long.MAX_VALUE;
        try {
            while (cursor.moveToNext()) {
                mediaItemId = cursor.getLong(0);

                int attemptCount = cursor.getInt(1);
                long lastAttemptTime = cursor.getLong(2);

                // Example with a one-minute base: 2 attempts with the last one 90 s ago give a
                // wake-up 120 s after it, which is 30 s from now. The row is skipped and 30 s
                // becomes the candidate wait. A row never attempted, or whose last attempt time is
                // not before now, is not held back.
                if (attemptCount != 0 && lastAttemptTime < now) {
                    long wakeupMillis = lastAttemptTime + backoffDelay(attemptCount);
                    long timeLeftMillis = wakeupMillis - now;

                    if (timeLeftMillis > 0) {
                        minWakeupMillis = Math.min(minWakeupMillis, timeLeftMillis);
                        continue;
                    }
                }
                // Rows already marked as uploading are skipped without counting toward the wake-up
                // time.
                if (!uploadProgress.isUploading(mediaItemId)) {
                    String path = cursor.getString(3);
                    fileSize = !NullSafeStrings.isEmpty(path)
                            ? new File(path).length()
                            : 0;
                    uploadOffset = cursor.getLong(4);

                    // The progress listener is told only when the computed fraction differs from
                    // the last stored value.
                    if (progressChanged()) {
                        uploadProgress.notifyProgressChanged(mediaItemId);
                    }
                    return SyncResult.Continue;
                }
            }
        } finally {
            cursor.close();
        }

        // Retry with a scheduled wake-up lets backed-off rows be tried later; Ok tells createPaint
        // that nothing is left.
        if (minWakeupMillis != Long.MAX_VALUE) {
            syncContext.retryAfter(minWakeupMillis);
            return SyncResult.Retry;
        }
        return SyncResult.Ok;
    }

    /**
     * Rereads the current row and runs one step of its upload, returning Continue when another
     * step should follow. fileSize is not part of this query and keeps the value loadUploadRecord
     * set. A row without a segmented upload id gets a duplicate check and, if that returns
     * Continue, a new upload request. A row with an id sends the next segment while bytes remain
     * and otherwise finishes the upload. A row that no longer matches returns Ok.
     */
    public final SyncResult processUploadRecord(final SyncContext syncContext,
                                                final UploadProgress uploadProgress) {
        final Cursor cursor = MediaColumns.getTable()
                .select(syncContext.getDatabase())
                .where(MediaColumns.ID.eq(mediaItemId)
                        .and(MediaColumns.STATE.hasFlags(2, 1)
                                .or(MediaColumns.STATE.hasFlags(515, 0)
                                        .and(MediaColumns.CLOUD_ID.isNull()))))
                .orderBy(new OrderByClause(MediaColumns.DATE_ADDED).asc())
                .query(new String[]{"media_item_local_file_path",
                        "media_item_segmented_upload_id",
                        "media_item_segmented_upload_progress",
                        "media_item_file_hash",
                        "media_item_file_name",
                        "media_item_media_type",
                        "state",
                        "media_item_upload_duration",
                        MediaColumns.ALBUM_ID.getName(),
                        "media_item_cloud_id"});
        try {
            if (cursor.moveToNext()) {
                String localFilePath = cursor.getString(0);
                // A null upload id column means the server upload has not been opened yet; the id
                // read next is only used when it is not null.
                boolean isUploadingSegmented = !cursor.isNull(1);
                long segmentedUploadId = cursor.getLong(1);

                uploadOffset = cursor.getLong(2);
                md5 = cursor.getString(3);
                fileName = cursor.getString(4);
                mediaType = cursor.getInt(5);

                int flags = cursor.getInt(6);
                // State bit 0x20, the same bit that puts candidates first, gives kind 1; every
                // other row gets kind 2.
                uploadKind =
                        (flags & 0x20) != 0 ? 1 : 2;
                uploadDurationMillis = cursor.getLong(7);
                // Long.MIN_VALUE marks an item with no album.
                albumId = cursor.isNull(8) ? Long.MIN_VALUE : cursor.getLong(8);

                // Bit 0x200 marks a replacement of an existing remote file, whose id comes from
                // the cloud id column and is sent as replaceFileId.
                replacesExisting = (flags & 0x200) != 0;
                replaceFileId = cursor.getLong(9);

                if (progressChanged()) {
                    uploadProgress.notifyProgressChanged(mediaItemId);
                }

                // Without a path there is nothing to send, so the item is reported with status -1
                // and action 1 and the step ends with Ok.
                if (NullSafeStrings.isEmpty(localFilePath)) {
                    AppLog.warn(logTag, "file path become empty, discard upload");
                    reportStatus(syncContext,
                            mediaItemId,
                            -1,
                            1,
                            PlaybackContext.empty());
                    return SyncResult.Ok;
                }

                file = new File(localFilePath);

                if (isUploadingSegmented) {
                    // Example: a 2.5 MiB file with 2 MiB sent leaves 524288 bytes, sent as one
                    // segment. Once all bytes are sent the difference is 0 or less, and the upload
                    // is finished instead.
                    long remainingBytes = fileSize - uploadOffset;
                    if (remainingBytes > 0) {
                        return uploadSegment(syncContext,
                                file,
                                segmentedUploadId,
                                uploadOffset,
                                remainingBytes);
                    }
                    // The server checks the whole file while the upload is finished.
                    uploadProgress.setVerifying(true);
                    // The flag is cleared in finally, so a failed or throwing finish does not
                    // leave the item shown as verifying.
                    try {
                        return finishSegmentedUpload(syncContext, uploadProgress, segmentedUploadId);
                    } finally {
                        uploadProgress.setVerifying(false);
                    }
                } else {
                    // Preparing covers both the duplicate check and the metadata extraction, which
                    // decodes the file and, for photos, detects faces.
                    uploadProgress.setPreparing(true);
                    try {
                        SyncResult checkResult =
                                checkDuplicates(syncContext, uploadProgress, md5, fileSize, fileName);
                        if (checkResult != SyncResult.Continue) {
                            return checkResult;
                        }
                        // A new upload starts only after the duplicate check has returned
                        // Continue.
                        JsonObject uploadJson = buildUploadJson();
                        return startSegmentedUpload(syncContext, uploadProgress, uploadJson);
                    } finally {
                        uploadProgress.setPreparing(false);
                    }
                }
            }
            // Reached when the row no longer matches the query, e.g. it was deleted or its state
            // changed.
            AppLog.warn(logTag, "upload was deleted");
        } catch (SecurityException e) {
            AppLog.exception(logTag, "cannot upload the file because of security exception", e);
            // When storage permission is still granted, the item is reported with status -1 like
            // an empty path, and ends with Ok.
            if (!PermissionUtils.hasStoragePermission(syncContext.getContext())) {
                return SyncResult.PermissionError;
            }
            reportStatus(syncContext,
                    mediaItemId,
                    -1,
                    1,
                    PlaybackContext.empty());
        } finally {
            cursor.close();
        }
        return SyncResult.Ok;
    }

    /**
     * Builds the request body from the fields loaded by processUploadRecord, using the file set
     * there; replaceFileId is added only for replacements.
     */
    public final JsonObject buildUploadJson() {
        JsonObject uploadJson = new JsonObject();

        uploadJson.addProperty("name", fileName);
        uploadJson.addProperty("byteCount", fileSize);
        uploadJson.addProperty("md5", md5);
        addFileMetadata(uploadJson, file, mediaType);

        if (replacesExisting) {
            uploadJson.addProperty("replaceFileId", replaceFileId);
        }

        return uploadJson;
    }

    /**
     * Opens a server upload and stores the returned upload id and the time spent so far for the
     * row through UploadRecordMigration. Continue makes runUploadSteps reread the row, which now
     * has an upload id, so the next step sends the first segment. A 413 returns Retry.
     * Network-class and server-class statuses are returned as their own results. A 500 reschedules
     * with backoff, and a 415 records the status with action 3. Any other status records the
     * status with action 2 and shows a server error notification.
     */
    public final SyncResult startSegmentedUpload(final SyncContext syncContext,
                                                 final UploadProgress uploadProgress,
                                                 final JsonObject uploadJson) {
        AppLog.info(logTag, "new segmented upload: %s", uploadJson);
        final JsonApiResponse response = syncContext.getApi()
                .query("/mediaitems/segmentedupload",
                        uploadJson.toString(),
                        UploadRecord.class,
                        null);
        final int status = response.getStatusCode();
        if (status == 200 || status == 201) {
            UploadRecord uploadRecord = (UploadRecord) response.body;
            // A missing body leaves the upload id at 0.
            final long uploadId = uploadRecord != null ? uploadRecord.uploadId : 0;
            syncContext.apply(new UploadRecordMigration(mediaItemId, uploadId, tickElapsedMillis()));
            uploadProgress.onUploadStarted();
            return SyncResult.Continue;
        }
        if (status == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
            AppLog.info(logTag, "out of space error fileSize=%s",
                    MediaFormatter.formatBytes(fileSize));
            // The out-of-space dialog is shown only when markOutOfSpace returns true.
            if (uploadProgress.markOutOfSpace()) {
                ErrorDialogs.showOutOfSpaceDialog();
            }
            return SyncResult.Retry;
        }
        // Network-class and server-class statuses return without writing to the row.
        if (HttpStatusUtils.isNetworkError(status)) {
            AppLog.warn(logTag, "network error on start upload: %s", response.error);
            return SyncResult.NetworkError;
        }
        if (HttpStatusUtils.isServerError(status)) {
            AppLog.info(logTag, "server error on start upload: %d", status);
            return SyncResult.ServerError;
        }
        if (status == 500) {
            AppLog.info(logTag, "500 error on start upload");
            rescheduleOnFailure(
                    syncContext,
                    mediaItemId,
                    2,
                    PlaybackContext.fromCode(status));
            return SyncResult.Ok;
        }
        if (status == HttpURLConnection.HTTP_UNSUPPORTED_TYPE) {
            AppLog.info(logTag, "415 error on put segment");
            reportStatus(
                    syncContext,
                    mediaItemId,
                    status,
                    3,
                    PlaybackContext.fromCode(status));
            return SyncResult.Ok;
        }

        AppLog.error(logTag, "unexpected response on start upload: %d", status);
        reportStatus(syncContext,
                mediaItemId,
                status,
                2,
                PlaybackContext.fromCode(status));

        syncContext
                .getNotifications()
                .error()
                .title(R.string.error_server_title)
                .setText(R.string.error_server_text)
                .show();
        return SyncResult.Ok;
    }

    /**
     * Asks the server for items with the same size and MD5, then keeps the file ids of those whose
     * md5, size and name all equal the local ones; a null item or list counts as no match. The
     * ids, possibly none, go to MediaItemSyncTask, whose result is returned unchanged, and Ok also
     * marks all bytes as uploaded. Only Continue lets processUploadRecord start an upload, and an
     * unexpected status returns Continue, so the upload goes ahead without the check.
     */
    public final SyncResult checkDuplicates(final SyncContext syncContext,
                                            final UploadProgress uploadProgress,
                                            final String md5,
                                            long byteCount,
                                            final String fileName) {
        final JsonApiResponse response = syncContext.getApi()
                .fetch("/mediaitems/duplicatecheck" +
                                "?byteCount=" + byteCount +
                                "&MD5=" + md5,
                        MediaListContainer.class,
                        null);
        final int status = response.getStatusCode();
        if (status == 200) {
            MediaListContainer responseBody = (MediaListContainer) response.body;
            List<RemoteMediaItem> mediaItems =
                    responseBody == null || responseBody.mediaList == null
                            ? null
                            : responseBody.mediaList.mediaItems;

            mediaItems = mediaItems != null ? mediaItems : Collections.emptyList();

            ArrayList<Long> fileIds = new ArrayList<>(mediaItems.size());
            for (RemoteMediaItem mediaItem : mediaItems) {
                if (mediaItem != null &&
                        NullSafeStrings.areEqual(mediaItem.md5, md5) &&
                        mediaItem.byteCount == byteCount &&
                        NullSafeStrings.areEqual(mediaItem.name, fileName)) {
                    fileIds.add(mediaItem.fileId);
                }
            }

            if (fileIds.size() > 0) {
                // One duplicate event per check, however many matches were found.
                MediaActionEvents.duplicate();
            }

            SyncResult syncResult =
                    syncContext.runTask(new MediaItemSyncTask(
                            syncContext.getContext(),
                            mediaItemId,
                            albumId,
                            fileIds));
            if (syncResult == SyncResult.Ok) {
                uploadProgress.setUploadedBytes(mediaItemId, byteCount);
            }
            return syncResult;
        }
        if (HttpStatusUtils.isNetworkError(status)) {
            AppLog.warn(logTag, "network error on check duplicates: %s", response.error);
            return SyncResult.NetworkError;
        }
        if (HttpStatusUtils.isServerError(status)) {
            AppLog.info(logTag, "server error on check duplicates: %d", status);
            return SyncResult.ServerError;
        }

        AppLog.error(logTag, "unexpected response on check duplicates: %d", status);
        return SyncResult.Continue;
    }

    /**
     * Closes the server upload while holding the sync context's lock, which is taken before the
     * request and released in finally on every path. On success the file id is the replaced file's
     * id for replacements; otherwise it is the id in the response, or 0 if absent. The row is then
     * merged with that id and the total duration. A 500 reschedules with backoff, and any other
     * unexpected status reschedules through the flagged variant; both end with Ok.
     */
    public final SyncResult finishSegmentedUpload(final SyncContext syncContext,
                                                  final UploadProgress uploadProgress,
                                                  long uploadId) {
        Lock lock = syncContext.getLock();
        lock.lock();
        try {
            AppLog.info(logTag, "finish segmented upload: %d", mediaItemId);
            final JsonApiResponse response = syncContext.getApi()
                    .query("/mediaitems/segmentedupload/" + uploadId,
                            "{}",
                            MediaItemHolder.class,
                            null);
            final int status = response.getStatusCode();
            if (status == 200 || status == 201) {
                long fileId;
                if (replacesExisting) {
                    fileId = replaceFileId;
                } else {
                    MediaItemHolder responseBody = (MediaItemHolder) response.body;
                    fileId = responseBody != null && responseBody.mediaItem != null
                            ? responseBody.mediaItem.fileId
                            : 0;
                }

                // Total time is the stored duration plus the time since the last write, e.g. 40000
                // ms stored and 2500 ms since the last segment give 42500.
                updateUploadProgress(
                        syncContext,
                        uploadProgress,
                        mediaItemId,
                        fileId,
                        uploadDurationMillis + tickElapsedMillis());
                return SyncResult.Ok;
            }
            if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn(logTag, "network error on finish upload: %s", response.error);
                return SyncResult.NetworkError;
            }
            if (HttpStatusUtils.isServerError(status)) {
                AppLog.info(logTag, "server error on finish upload: %d", status);
                return SyncResult.ServerError;
            }
            if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                AppLog.info(logTag, "500 error on finish upload");
                rescheduleOnFailure(
                        syncContext,
                        mediaItemId,
                        4,
                        PlaybackContext.fromCode(status));
                return SyncResult.Ok;
            }

            AppLog.error(logTag, "unexpected response on finish upload: %d", status);
            rescheduleOnFailureFlagged(
                    syncContext,
                    mediaItemId,
                    4,
                    PlaybackContext.fromCode(status));
            return SyncResult.Ok;

        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends one segment starting at offset. On 200 or 204 the row gets the new offset (offset plus
     * segment size) and the updated duration, and Continue lets the next step read them back. For
     * example, offset 0 with 2.5 MiB left sends 1048576 bytes and stores offset 1048576.
     * Network-class and server-class statuses return without writing; a 500 and any other status
     * go to the two backoff variants and end with Ok.
     */
    public final SyncResult uploadSegment(final SyncContext syncContext,
                                          final File file,
                                          long uploadId,
                                          long offset,
                                          long length) {
        // Segments are at most 1 MiB
        long segmentSize = Math.min(1048576L, length);
        AppLog.info(logTag, "uploading segment offset=%s length=%s",
                MediaFormatter.formatBytes(offset),
                MediaFormatter.formatBytes(segmentSize));

        final JsonApiResponse<Void> response = syncContext.getUploadClient()
                .putSegment(String.valueOf(uploadId), file, offset, segmentSize, null);

        final int status = response.getStatusCode();
        if (status == 200 || status == HttpURLConnection.HTTP_NO_CONTENT) {
            syncContext.apply(new UploadProgressUpdate(
                    mediaItemId,
                    offset + segmentSize,
                    uploadDurationMillis + tickElapsedMillis()));
            return SyncResult.Continue;
        }
        if (HttpStatusUtils.isNetworkError(status)) {
            AppLog.warn(logTag, "network error on put segment: %s", response.error);
            return SyncResult.NetworkError;
        }
        if (HttpStatusUtils.isServerError(status)) {
            AppLog.info(logTag, "server error on put segment: %d", status);
            return SyncResult.ServerError;
        }
        if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            AppLog.info(logTag, "500 error on put segment");
            rescheduleOnFailure(
                    syncContext,
                    mediaItemId,
                    3,
                    PlaybackContext.fromCode(status));
            return SyncResult.Ok;
        }

        AppLog.error(logTag, "unexpected response on put segment: %d", status);
        rescheduleOnFailureFlagged(
                syncContext,
                mediaItemId,
                3,
                PlaybackContext.fromCode(status));
        return SyncResult.Ok;
    }

    /**
     * Adds dates, type, dimensions, subtypes, time zone and faces to the request body. It needs
     * the mediaInfoReader and faceDetector that createPaint creates.
     */
    public final void addFileMetadata(final JsonObject uploadJson,
                                      final File file,
                                      final int mediaType) {
        // Both dates come from the file's last-modified time, formatted by the shared DateFormats
        // instance.
        final String fileDate = DateFormats.getInstance().format(new Date(file.lastModified()));
        uploadJson.addProperty("createdOn", fileDate);
        uploadJson.addProperty("modifiedOn", fileDate);

        MediaInfo info = null;
        // Type 1 is read as a photo and type 2 probed as a video; any other type adds no fileType
        // and leaves info null.
        switch (mediaType) {
            case 1:
                uploadJson.addProperty("fileType", "photos");
                info = mediaInfoReader.getMediaInfo(Uri.fromFile(file));
                break;
            case 2:
                uploadJson.addProperty("fileType", "videos");
                info = mediaInfoReader.probeMedia(Uri.fromFile(file));
                break;
        }
        if (info != null && info.isVideo()) {
            uploadJson.addProperty("width", info.getWidth());
            uploadJson.addProperty("height", info.getHeight());
        }
        if (info != null && info.isImage()) {
            final String encodedOn = DateFormats.getInstance().format(new Date(info.getTimestamp()));
            uploadJson.addProperty("encodedOn", encodedOn);
        }

        // Without media info the priority is 0 and no subtype is added. Matching flags are joined
        // with "|", e.g. "spherical|refocusMTK".
        int priority = info != null ? info.priority : 0;
        List<String> subTypes = new ArrayList<>();
        if (ImageFlags.hasDimensions(priority)) {
            subTypes.add("spherical");
        }
        if (ImageFlags.hasDuration(priority)) {
            subTypes.add("multiAngle");
        }
        if (ImageFlags.hasBitrate(priority)) {
            subTypes.add("refocusZTE");
        }
        if (ImageFlags.hasLocation(priority)) {
            subTypes.add("refocusMTK");
        }
        if (subTypes.size() != 0) {
            uploadJson.addProperty("subType", NullSafeStrings.join("|", subTypes));
        }

        TimeZone timeZone = TimeZone.getDefault();
        // Images use the zone offset at their capture time, which includes daylight saving;
        // everything else uses the raw zone offset.
        int timeOffset = info != null && info.isImage()
                ? timeZone.getOffset(info.getTimestamp())
                : timeZone.getRawOffset();
        // The offset is sent in hours, e.g. 19800000 ms becomes 5.5.
        uploadJson.addProperty("timeZoneOffset", (double) timeOffset / TimeUnit.HOURS.toMillis(1));

        if (mediaType == 1) {
            // Faces are detected for photos only and serialized as a list with Gson; a null result
            // adds nothing.
            List<FaceInfo> faces = faceDetector.detectFaces(Uri.fromFile(file));
            if (faces != null) {
                uploadJson.add("faces", new Gson().toJsonTree(faces,
                        new TypeToken<List<FaceInfo>>() {
                        }.getType()));
            }
        }
    }

    /**
     * Records a finished upload: the merge result's file size becomes the uploaded byte count for
     * the item, then a success event is posted.
     */
    public final void updateUploadProgress(final SyncContext syncContext,
                                           final UploadProgress uploadProgress,
                                           long itemId,
                                           long fileId,
                                           long durationMillis) {
        uploadProgress.setUploadedBytes(itemId,
                syncContext.apply(new RecentUploadMerger(syncContext.getContext(), itemId, fileId,
                        2, durationMillis)).getFileSize());
        postProgressEvent(fileId, durationMillis);
    }

    /**
     * Stores the status code for the item through RecentUploadTask and posts a failure event with
     * the action code.
     */
    public final void reportStatus(final SyncContext syncContext,
                                   long itemId,
                                   int statusCode,
                                   final int actionCode,
                                   final PlaybackContext playbackContext) {
        syncContext.apply(new RecentUploadTask(itemId, statusCode));
        postUploadEvent(actionCode, playbackContext);
    }

    /**
     * Records a failure with backoff, and posts a failure event only when the merge reports the
     * item as abandoned. rescheduleOnFailureFlagged does the same but passes true to
     * MergeUploadBackoff.
     */
    public final void rescheduleOnFailure(final SyncContext syncContext,
                                          long itemId,
                                          int statusCode,
                                          final PlaybackContext playbackContext) {
        if (syncContext.apply(new MergeUploadBackoff(itemId, false)).isAbandoned()) {
            postUploadEvent(statusCode, playbackContext);
        }
    }

    public final void rescheduleOnFailureFlagged(final SyncContext syncContext,
                                                 long itemId,
                                                 int statusCode,
                                                 final PlaybackContext playbackContext) {
        if (syncContext.apply(new MergeUploadBackoff(itemId, true)).isAbandoned()) {
            postUploadEvent(statusCode, playbackContext);
        }
    }

    public long replaceFileId;
    public boolean replacesExisting;
    public double progress;
    public DecoderClient mediaInfoReader;
    public FaceDetectorEngine faceDetector;

    public final void resetTimer() {
        lastTickMillis = SystemClock.uptimeMillis();
    }

    /**
     * Returns the uptime since the previous call or resetTimer and moves the mark forward, so each
     * interval is counted once. For example, marks at 1000 and 3500 give 2500, and the next call
     * measures from 3500. Uptime does not advance during deep sleep.
     */
    public final long tickElapsedMillis() {
        long freshTickMillis = SystemClock.uptimeMillis();
        long elapsedMillis = freshTickMillis - lastTickMillis;

        lastTickMillis = freshTickMillis;
        return elapsedMillis;
    }

    /**
     * Synchronized with progressChanged, so other threads read the value it last stored.
     */
    public synchronized double getProgress() {
        return progress;
    }

    /**
     * Fraction of the file sent, 0 for an empty file; e.g. 1048576 of 4194304 bytes gives 0.25.
     * Returns true only when this differs from the stored value, which it then replaces.
     */
    public final synchronized boolean progressChanged() {
        double externalProgress = fileSize != 0 ? (double) uploadOffset / fileSize : 0;

        if (progress != externalProgress) {
            progress = externalProgress;
            return true;
        }
        return false;
    }

    /**
     * The event's time field carries fileSize, and the background flag is true when the app is not
     * in the foreground; mediaId here is the remote file id.
     */
    public final void postProgressEvent(long mediaId, long durationMillis) {
        MediaActionEvents.uploadSuccess().setItemType(mediaType)
                .fileId(mediaId)
                .atTime(fileSize)
                .withDuration(durationMillis)
                .uploadKind(uploadKind)
                .background(!BriroTixApplication.getInstance().isInForeground())
                .named2(Utilities.getFileExtension(fileName))
                .chainTo(md5)
                .send();
    }

    /**
     * Failure event with the same item fields as the success event, plus the reason and the action
     * code.
     */
    public final void postUploadEvent(final int actionCode, final PlaybackContext playbackContext) {
        MediaActionEvents.uploadFailed().setItemType(mediaType)
                .atTime(fileSize)
                .withReason(playbackContext)
                .uploadKind(uploadKind)
                .named2(Utilities.getFileExtension(fileName))
                .chainTo(md5)
                .action(actionCode)
                .send();
    }
}
