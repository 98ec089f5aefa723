/*
 * Downloads one media item from the server into a local file, resuming from the size recorded in a
 * cache table. createPaint serializes work per media item id through a shared map of locks, then
 * performDownload compares the stored size and completion flag with the file's real length,
 * deletes a stale record or returns early if already complete, and otherwise calls downloadRange.
 * downloadRange sends a ranged request, checks the returned start against the resume offset,
 * writes the body into the file at that position, and about once a second checks cancellation and
 * saves progress. Cancellation from cancel() or an external CancelFlag surfaces as an IOException
 * that performDownload logs; both the early-complete and normal paths dispatch a finished event.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;

public final class MediaItemDownloader implements PaintFactory {
    /**
     * Optional external flag consulted by isCanceled alongside the local one.
     */
    public CancelFlag cancelSignal;
    /**
     * HTTP status of the last response, zero until downloadRange receives one.
     */
    public int statusCode;
    public final long cloudId;
    public final File file;
    public ContentChangeTracker progressListener;
    /**
     * Shared across instances; the HashMap itself is guarded by synchronizing on it in
     * createPaint.
     */
    public static final Map<Long, ReentrantLock> downloadLocks = new HashMap<>();
    public boolean downloadStarted = false;
    public boolean downloadComplete = false;
    /**
     * Absolute position in the file, not bytes fetched in this run; it starts at the resume
     * offset.
     */
    public final AtomicLong downloadedBytes = new AtomicLong();
    /**
     * Atomic so cancel() can be called from another thread while the read loop checks it.
     */
    public final AtomicBoolean canceled = new AtomicBoolean();
    public final long mediaItemId;

    public MediaItemDownloader(long mediaItemId, long cloudId, File file, ContentChangeTracker progressListener) {
        this.mediaItemId = mediaItemId;
        this.cloudId = cloudId;
        this.file = file;
        this.progressListener = progressListener;
    }

    private void removeCacheEntry(SQLiteDatabase database, SyncCallback tracker) {
        MediaCacheTable.getTable().delete(database).where(MediaCacheTable.MEDIA_ITEM_ID.eq(this.mediaItemId)).execute();
    }

    private void saveCacheRecord(SQLiteDatabase database, SyncCallback tracker) {
        // Stores the current byte position and the completion flag as 1 or 0; notifyProgress calls
        // this repeatedly for the same item, so the insert uses replaceConflicts rather than a
        // plain insert.
        MediaCacheTable.getTable().insert(database).replaceConflicts().setValues(new RowBuilder().addLong(MediaCacheTable.MEDIA_ITEM_ID, this.mediaItemId).addLong(MediaCacheTable.CACHED_SIZE, this.downloadedBytes.get()).addLong(MediaCacheTable.COMPLETE, this.downloadComplete ? 1L : 0L)).executeInsert();
    }

    public void cancel() {
        this.canceled.set(true);
    }

    @Override
    public SyncResult createPaint(SyncContext apiSession) {
        ReentrantLock reentrantLock;
        Map<Long, ReentrantLock> map = downloadLocks;
        // Lookup and insertion must happen together under this block, or two threads could create
        // separate locks for one id.
        synchronized (map) {
            reentrantLock = map.get(this.mediaItemId);
            if (reentrantLock == null) {
                long id = this.mediaItemId;
                reentrantLock = new ReentrantLock();
                map.put(id, reentrantLock);
            }
        }
        // Locking outside the synchronized block lets different items download at once while a
        // second download of the same item waits; finally releases the lock even if
        // performDownload throws.
        reentrantLock.lock();
        try {
            return performDownload(apiSession);
        } finally {
            reentrantLock.unlock();
        }
    }

    public final SyncResult performDownload(SyncContext apiSession) {
        long storedLong;
        AppLog.info("DownloadMediaItem", "download mediaItemId=%d cloudId=%d path=%s", this.mediaItemId, this.cloudId, this.file);
        // Blocks for the first cache row of this item; null means no record, which counts as size
        // 0 and not complete.
        ConfigWrapper config = (ConfigWrapper) MediaCacheTable.getTable().select(apiSession.getDatabase()).where(MediaCacheTable.MEDIA_ITEM_ID.eq(this.mediaItemId)).observeList(new PagesTableQuery(MediaCacheTable.CACHED_SIZE, MediaCacheTable.COMPLETE)).map(ConfigWrapper::new).blockingFirst(null);
        long length = this.file.length();
        if (config != null) {
            storedLong = config.getStoredLong();
        } else {
            storedLong = 0;
        }
        // Complete only when a record exists and its stored flag is set.
        boolean wasComplete = true;
        if (config == null || !config.isStoredEnabled()) {
            wasComplete = false;
        }
        this.downloadComplete = wasComplete;
        AppLog.info("DownloadMediaItem", "mediaItemId=%d actualSize=%d cachedSize=%d wasComplete=%s", this.mediaItemId, length, storedLong, wasComplete);
        // A file shorter than its record cannot resume there; e.g. recorded 5000 but file 3000
        // deletes the record and restarts from 0.
        if (length < storedLong) {
            AppLog.warn("DownloadMediaItem", "mediaItemId=%d cached size mismatch recorded=%d actual=%d", this.mediaItemId, storedLong, length);
            this.downloadComplete = false;
            apiSession.runInTransaction((database, tracker) -> removeCacheEntry(database, tracker));
            storedLong = 0;
        } else if (this.downloadComplete) {
            AppLog.info("DownloadMediaItem", "mediaItemId=%d complete, finishing", this.mediaItemId);
            notifyDownloadFinished(apiSession);
            return SyncResult.Ok;
        }
        try {
            // Reports the final file length only after a successful range; a failure skips it but
            // still saves progress below.
            downloadRange(apiSession, storedLong);
            ContentChangeTracker contentChangeTracker = this.progressListener;
            if (contentChangeTracker != null) {
                contentChangeTracker.add(this.mediaItemId, this.file.length());
            }
        } catch (IOException e) {
            AppLog.error("DownloadMediaItem", "mediaItemId=%d download error", e, this.mediaItemId);
        }
        AppLog.info("DownloadMediaItem", "mediaItemId=%d downloadedSize=%d started=%s complete=%s", this.mediaItemId, this.downloadedBytes.get(), this.downloadStarted, this.downloadComplete);
        // Saves the final position and flag only once file writing began; an earlier failure
        // leaves the stored record as it was.
        if (this.downloadStarted) {
            notifyProgress(apiSession);
        }
        notifyDownloadFinished(apiSession);
        return SyncResult.Ok;
    }

    public final void downloadRange(SyncContext apiSession, long offset) throws IOException {
        long responseEnd;
        // Set before any request so the position reflects the resume offset even if the request
        // fails.
        this.downloadedBytes.set(offset);
        throwIfCanceled();
        HttpRequest.Builder requestBuilder = apiSession.newRequest("/mediaitems/download/" + this.cloudId);
        // Request one byte before the cached size, so the server's range start must not lie beyond the offset
        if (offset > 1) {
            // For example offset 5000 sends bytes=4999-; offsets of 0 or 1 send no header and
            // fetch the whole file.
            requestBuilder.header("Range", "bytes=" + (offset - 1) + "-");
        }
        HttpResponse response = apiSession.execute(requestBuilder.build());
        RandomAccessFile randomAccessFile = null;
        try {
            this.statusCode = response.code();
            int code = response.code();
            long responseStart = -1;
            long rangeEnd = -1;
            // A 200 carries the whole file from byte 0, so its last index is Content-Length minus
            // 1; a missing or non-numeric length gives -1, then -2.
            if (code == 200) {
                responseEnd = parseLongSafe(response.header("Content-Length")) - 1;
                responseStart = 0;
            } else {
                if (response.code() == 206) {
                    String contentRange = response.header("Content-Range");
                    if (contentRange != null) {
                        // Takes start and end from a header such as bytes 4999-9999/10000,
                        // ignoring the total; a missing or non-matching header leaves start at -1,
                        // which the check below rejects.
                        Matcher matcher = Pattern.compile("^bytes (\\d+)-(\\d+)/.*").matcher(contentRange);
                        if (matcher.matches()) {
                            responseStart = parseLongSafe(matcher.group(1));
                            rangeEnd = parseLongSafe(matcher.group(2));
                        }
                    }
                    responseEnd = rangeEnd;
                } else {
                    // Any other status leaves start at -1, so the check below throws.
                    responseEnd = -1;
                }
            }
            AppLog.debug("DownloadMediaItem", "mediaItemId=%d statusCode=%d responseStart=%d responseEnd=%s", this.mediaItemId, this.statusCode, responseStart, responseEnd);
            // Data may begin earlier than requested but not later, or the file would have a gap;
            // e.g. offset 5000 accepts a start of 4999 or 0 and rejects 5001.
            if (responseStart < 0 || responseStart > offset) {
                throw new IOException("responseStart=" + responseStart + " offset=" + offset + " statusCode=" + response.code());
            }
            throwIfCanceled();
            // Moves the position back to where the server's data begins, since those bytes are
            // written again.
            this.downloadedBytes.set(responseStart);
            this.file.getParentFile().mkdirs();
            randomAccessFile = new RandomAccessFile(this.file, "rw");
            // Sizes the file to the reported range but never below the start; an unknown end of -1
            // or -2 gives a length equal to responseStart.
            randomAccessFile.setLength(Math.max(responseStart, responseEnd + 1));
            randomAccessFile.seek(responseStart);
            this.downloadStarted = true;
            AppLog.debug("DownloadMediaItem", "mediaItemId=%s raf=%s/%s", this.mediaItemId, randomAccessFile.getFilePointer(), randomAccessFile.length());
            BufferedSource source = response.body().source();
            byte[] buffer = new byte[2048];
            long uptimeMillis = SystemClock.uptimeMillis();
            double rate = 0.0d;
            long lastBytes = responseStart;
            while (true) {
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                long addAndGet = this.downloadedBytes.addAndGet(read);
                long uptimeMillis2 = SystemClock.uptimeMillis();
                long elapsed = uptimeMillis2 - uptimeMillis;
                // Cancellation checks, progress saves and rate logging run about once per second
                // rather than on every 2048-byte read.
                if (elapsed > 1000) {
                    throwIfCanceled();
                    notifyProgress(apiSession);
                    // With an unknown end the divisor is 0 or -1, giving an infinite or negative
                    // percentage that only reaches the log.
                    double progress = (addAndGet * 100.0d) / (responseEnd + 1);
                    // Bytes per millisecond to KB/s, smoothed against the previous rate
                    double currentRate = ((double) (addAndGet - lastBytes) / elapsed) * 0.9765625d;
                    if (rate != 0.0d) {
                        // Exponential smoothing: e.g. a previous 100 KB/s and a new 200 KB/s give
                        // 0.8*100 + 0.2*200 = 120 KB/s; the first sample is used unchanged.
                        currentRate = (rate * 0.8d) + (0.2d * currentRate);
                    }
                    AppLog.verbose("DownloadMediaItem", "mediaItemId=%s byteProgress=%s progress=%.1f%% rate=%.1f kb/s", this.mediaItemId, addAndGet, progress, currentRate);
                    rate = currentRate;
                    uptimeMillis = uptimeMillis2;
                    lastBytes = addAndGet;
                }
            }
            // Reached only when the stream ends normally; any exception, including cancellation,
            // leaves this false.
            this.downloadComplete = true;
        } finally {
            Utilities.closeQuietly(response.body());
            // randomAccessFile is still null here if the failure came before the file was opened.
            Utilities.closeQuietly(randomAccessFile);
        }
    }

    public final void notifyDownloadFinished(SyncContext apiSession) {
        // Passes this downloader itself as the event payload.
        EventOwner.getInstance(apiSession.getContext()).dispatch(AppAction.MediaCacheDownloadFinished, this);
    }

    public long getCloudId() {
        return this.cloudId;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes.get();
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * A set external signal also sets the local flag, so later checks stay canceled even if that
     * signal is cleared.
     */
    public boolean isCanceled() {
        if (this.canceled.get()) {
            return true;
        }
        CancelFlag cancelFlag = this.cancelSignal;
        if (cancelFlag != null && cancelFlag.get()) {
            cancel();
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return this.downloadComplete;
    }

    public boolean isStarted() {
        return this.downloadStarted;
    }

    public final void notifyProgress(SyncContext apiSession) {
        apiSession.runInTransaction((database, tracker) -> {
            saveCacheRecord(database, tracker);
        });
    }

    public void setCancelSignal(CancelFlag cancelFlag) {
        this.cancelSignal = cancelFlag;
    }

    /**
     * Returns -1 for null or non-numeric text, which the range handling treats as unknown.
     */
    public final long parseLongSafe(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Uses IOException so cancellation takes the same path as network errors and is logged by
     * performDownload.
     */
    public final void throwIfCanceled() throws IOException {
        if (isCanceled()) {
            throw new IOException("Canceled");
        }
    }

    /**
     * Without a progress listener, performDownload skips the final length report.
     */
    public MediaItemDownloader(long mediaItemId, long cloudId, File file) {
        this(mediaItemId, cloudId, file, null);
    }
}
