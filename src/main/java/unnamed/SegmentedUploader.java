/*
 * Uploads a local file in three HTTP steps: a POST that returns an upload id, PUTs of the file in
 * segments of at most 1 MiB, and a request that finishes the upload and yields the file id.
 * uploadPath hands uploadFile to SyncManager and gets the outcome back through an AtomicLong and
 * an AtomicReference. It reads them as soon as submit returns, so they hold results only if the
 * task has run by then. UploadUtils holds the status and cancellation checks the steps share.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SegmentedUploader {

    /**
     * These null values fill the extra and options arguments of the API calls below.
     */
    public static final Object EMPTY_QUERY  = null;
    public static final Object EMPTY_EXTRA = null;
    public static final Object EMPTY_OPTIONS = null;

    // Size of one uploaded segment (1 MiB)
    private static final long SEGMENT_SIZE = 1048576L;

    public long upload(final File file, final ResultCallback<Progress> progressCallback, final Cancellable cancellable) {
        try {
            // Exceptions from uploadPath go to Exceptions.propagate, and whatever it returns is
            // thrown.
            return uploadPath(file.getPath(), progressCallback, cancellable);
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    public long uploadPath(final String path, final ResultCallback<Progress> progressCallback,
                           final Cancellable cancellable) throws Exception {
        final Uri fileUri = Uri.parse(path);
        final File file = new File(fileUri.getPath());
        if (!file.isFile() || !file.exists()) {
            throw new IOException("not a file");
        }
        final AtomicReference<Exception> throwable = new AtomicReference<>();
        final AtomicLong fileId = new AtomicLong();
        // The task writes the file id or the caught exception into these holders instead of
        // returning them.
        SyncManager.getInstance().submit(context -> uploadFile(file, progressCallback,
                cancellable,
                fileId,
                throwable,
                context));
        // An IOException or ResultException from any step surfaces here; otherwise fileId holds
        // what finishUpload returned, or 0 if the task never set it.
        if (throwable.get() != null) {
            throw throwable.get();
        }
        return fileId.get();
    }

    private SyncResult uploadFile(final File file, final ResultCallback<Progress> progressCallback,
                                  final Cancellable cancellable,
                                  final AtomicLong fileId,
                                  final AtomicReference<Exception> throwable,
                                  final SyncContext context) {
        // The steps must run in this order, because segments are sent under the id from
        // startUpload and finishUpload uses that id after all segments succeed. A
        // CancellationException from checkCancelled is unchecked and not caught here, so it leaves
        // uploadFile.
        try {
            //Step 1: start upload
            long uploadId = startUpload(context, file);

            //Step 2: file upload
            uploadSegments(context, uploadId, file, progressCallback, cancellable);

            //Step 3: finish upload
            fileId.set(finishUpload(context, uploadId));
        } catch (IOException | ResultException e) {
            // The failure is reported to the sync layer as IOError, while the exception itself
            // goes back to uploadPath through the holder.
            throwable.set(e);
            return SyncResult.IOError;
        }
        return SyncResult.Ok;
    }

    public final long startUpload(final SyncContext context, final File file) throws IOException, ResultException {
        final UploadRequestData body = UploadRequestData.fromFile(file);
        // Posts UploadRequestData.fromFile(file) as a JSON body.
        final HttpResponse response = context.execute(context.newRequest("/mediaitems/segmentedupload")
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, JsonUtils.toJson(body)))
                .build());
        // Both 200 and 201 are accepted; any other status throws ResultException carrying the
        // response.
        if (response.code() != HttpURLConnection.HTTP_OK &&
                response.code() != HttpURLConnection.HTTP_CREATED) {
            throw new ResultException(response);
        }
        UploadRecord prepareResponse = JsonUtils.fromJson(response.body(), UploadRecord.class);
        // A body that parses to null gives upload id 0 instead of an error.
        return prepareResponse != null ? prepareResponse.uploadId : 0;
    }

    public final long finishUpload(final SyncContext context, final long uploadId) throws IOException {
        // Queries the upload's own path, for example /mediaitems/segmentedupload/42 for id 42, and
        // gets the file id from that reply.
        final JsonApiResponse<MediaItemHolder> fileX = context.getApi()
                .query("/mediaitems/segmentedupload/" + uploadId, null, MediaItemHolder.class, EMPTY_OPTIONS);
        return UploadUtils.getFileId(fileX);
    }

    public final void uploadSegments(final SyncContext context, final Long uploadId, final File file, final ResultCallback<Progress> progressCallback, final Cancellable cancellable) throws IOException {
        final long length = file.length();
        // Example: a 2621440-byte file (2.5 MiB) is sent as segments at offsets 0, 1048576 and
        // 2097152, the last one 524288 bytes. An empty file skips the loop and only reports
        // completion.
        for (long i = 0; i < length; i += SEGMENT_SIZE) {
            // Progress is reported before each segment with the bytes already sent, so inside the
            // loop it never reaches length; Progress.complete() marks the end.
            progressCallback.onResult(Progress.of(i, length));
            UploadUtils.checkCancelled(cancellable);

            final long segSize = Math.min(length - i, SEGMENT_SIZE);
            final JsonApiResponse<?> segmentUploadResponse = context.getUploadClient()
                    .putSegment(String.valueOf(uploadId), file, i, segSize, EMPTY_EXTRA);
            // Only 200 or 204 counts as success; any other status aborts the whole upload.
            if (!UploadUtils.isOkOrNoContent(segmentUploadResponse)) {
                throw new IOException("segment uploading error");
            }
        }
        // This final check makes a cancel during the last segment throw before completion is
        // reported.
        UploadUtils.checkCancelled(cancellable);
        progressCallback.onResult(Progress.complete());
    }

    public static class UploadUtils {
        public static boolean isOkOrCreated(JsonApiResponse<?> response) {
            final int     code    = response.code();
            final boolean isOk    = code == HttpURLConnection.HTTP_OK;
            final boolean isReady = code == HttpURLConnection.HTTP_CREATED;
            return isOk || isReady;
        }

        public static boolean isOkOrNoContent(final JsonApiResponse<?> response) {
            final int code = response.code();
            return code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT;
        }

        public static long getFileId(JsonApiResponse<MediaItemHolder> response) throws IOException {
            // Requires status 200 or 201 and a non-null body and media item; anything else throws
            // instead of returning a default id.
            if (isOkOrCreated(response) && response.body != null && response.body.mediaItem != null) {
                return response.body.mediaItem.fileId;
            }
            throw new IOException("upload finishing error");
        }

        public static void checkCancelled(final Cancellable cancellable) {
            if (cancellable.isCancelled()) {
                throw new CancellationException();
            }
        }
    }
}
