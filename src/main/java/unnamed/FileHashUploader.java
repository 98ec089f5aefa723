/*
 * Computes content hashes and sizes for media rows that still lack them and writes the results
 * back to the database. createPaint asks loadCandidates for a batch and hashes it with
 * hashPendingFiles, repeating until no rows remain or a batch asks for a retry. loadCandidates
 * first takes rows with neither media type nor legacy hash, and only when none remain sets
 * uploadPhase and takes rows with a path but no hash. That flag decides which columns updateHashes
 * writes and whether a failed file is also recorded as a recent upload.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class FileHashUploader implements PaintFactory {
    public static final class FileCandidate {
        public final long mediaItemId;
        public final String path;
        public String hash;
        public long size;
        public FileCandidate(MediaFileInfo item) {
            this.mediaItemId = item.getId();
            this.path = item.getString(MediaColumns.PATH);
        }
    }
    /**
     * A batch stops once more than 3 seconds have passed, checked after each file, so a slow file
     * can overrun the slice; rows not reached come back in the next query.
     */
    public static final long timeSliceMillis = TimeUnit.SECONDS.toMillis(3);
    /**
     * A file modified less than 5 seconds ago is skipped, and the batch then asks to be retried
     * after this same delay.
     */
    public static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(5);
    /**
     * Used as a concurrent set of paths; being static, it keeps failed files out of every
     * instance's queries for the life of the process.
     */
    public static final Map<String, String> failedFiles = new ConcurrentHashMap<>();
    public final Clock fileClock = new FileClock();
    public final Clock elapsedClock = new ElapsedClock();
    public List<FileCandidate> candidates;
    public FileHasher hashCalculator;
    public boolean uploadPhase;
    public static void recordRecentUpload(SyncContext ee, final long mediaItemId) {
        // Runs later on the context's queue. Only a row whose state has bit 1 set and bit 0 clear
        // passes, e.g. state 6 (6 & 3 = 2) but not 3. For that row the state bits are updated and
        // a recent_uploads row with status 1 stores the name, size and time.
        ee.enqueue((db, callback) -> MediaColumns.query(db)
                .where(MediaColumns.ID.eq(mediaItemId))
                .observeList(new MediaFileInfo(MediaColumns.STATE, MediaColumns.FILE_NAME,
                        MediaColumns.FILE_SIZE))
                .filter(info -> (3 & info.getState()) == 2)
                .forEach(info -> {
                    SyncHelper.updateStateBits(db, callback, Collections.singleton(mediaItemId), 0, 2);
                    ContentValues values = new ContentValues();
                    values.put("recent_upload_finished_on", System.currentTimeMillis());
                    values.put("recent_upload_status", 1);
                    values.put("recent_upload_file_name", info.getFileName());
                    values.put("recent_upload_file_size", info.getFileSize());
                    values.put("recent_upload_media_item_id", mediaItemId);
                    db.insertOrThrow("recent_uploads", null, values);
                    callback.notifyChange(CollectionSortColumns.RECENT_UPLOADS.uri);
                }));
    }
    private void updateHashes(ArrayList<FileCandidate> candidates, SQLiteDatabase db, SyncCallback cb) {
        Column[] hashing = { MediaColumns.HASH, MediaColumns.SIZE };
        // Outside the upload phase the same hash and size also go into LEGACY_HASH and FILE_SIZE.
        Column[] all = uploadPhase ? hashing : ArrayUtils.concat(hashing, new Column[] {MediaColumns.LEGACY_HASH, MediaColumns.FILE_SIZE});
        // One prepared update serves the whole batch; its ID placeholder is bound as parameter 0
        // for each candidate.
        SqlDatabaseQuery query = MediaColumns.getTable().update(db)
                .setValues(new RowBuilder().addAll(all))
                .setWhere(MediaColumns.ID.eq(JsonValue.ofSmallInt(0)))
                .createHelper();
        for(FileCandidate fc : candidates) {
            query.bindLong(0, fc.mediaItemId);
            if(!uploadPhase) {
                query.bindString(MediaColumns.LEGACY_HASH.getIndex(), fc.hash);
                query.bindLong(MediaColumns.FILE_SIZE.getIndex(), fc.size);
            }
            query.bindString(MediaColumns.HASH.getIndex(), fc.hash);
            query.bindLong(MediaColumns.SIZE.getIndex(), fc.size);
            query.execute();
        }
        cb.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
    }
    @Override
    public SyncResult createPaint(SyncContext ee) {
        SyncResult r;
        // Hashed rows and paths in failedFiles drop out of the queries, so the loop ends once both
        // come back empty or a batch returns Retry.
        while(loadCandidates(ee)) {
            r = hashPendingFiles(ee);
            if(r != SyncResult.Ok) {
                return r;
            }
        }
        return SyncResult.Ok;
    }
    public final SyncResult hashPendingFiles(SyncContext ee) {
        long startTime = elapsedClock.getTime();
        FileHasher uj = getHasher();
        ArrayList<FileCandidate> updates = new ArrayList<>();
        boolean retry = false;
        for(FileCandidate candidate : candidates) {
            File f = new File(candidate.path);
            long lastModified = f.lastModified();
            // abs makes a modification time ahead of the clock count as recent too; a file
            // modified 2000 ms ago gives 2000 < 5000 and is skipped.
            long elapsed = Math.abs(fileClock.getTime() - lastModified);
            if(elapsed < retryDelayMillis) {
                AppLog.debug("ComputeFileHash", "file=%s skipped because it was modified recently: %s",
                        candidate.path, MediaFormatter.formatDuration(elapsed));
                retry = true;
                continue;
            }
            try {
                FileHasher.HashResult result = uj.hash(new FileSource(f));
                candidate.hash = result.hash;
                candidate.size = result.size;
                updates.add(candidate);
                AppLog.info("ComputeFileHash", "file=%s hash=%s size=%s", candidate.path, candidate.hash, candidate.size);
            } catch(IOException|SecurityException e) {
                AppLog.error("ComputeFileHash", "file=%s", e, candidate.path);
                failedFiles.put(candidate.path, candidate.path);
                if(!uploadPhase) {
                    recordRecentUpload(ee, candidate.mediaItemId);
                }
            }
            long duration = elapsedClock.getTime() - startTime;
            if(duration > timeSliceMillis) {
                break;
            }
        }
        // Finished hashes are written in one transaction even when the batch ends with a retry.
        if(updates.size() != 0) {
            ee.runInTransaction((db, callback) -> updateHashes(updates, db, callback));
        }
        if(retry) {
            ee.retryAfter(retryDelayMillis);
            return SyncResult.Retry;
        }
        return SyncResult.Ok;
    }
    public final FileHasher getHasher() {
        if(hashCalculator == null) {
            hashCalculator = new FileHasher();
        }
        return hashCalculator;
    }
    public final boolean loadCandidates(SyncContext ee) {
        // Rows with state bit 2 set come first, then the least recently updated.
        OrderByClause desc = new OrderByClause(MediaColumns.STATE.bitAnd(2L)).desc();
        OrderByClause asc = new OrderByClause(MediaColumns.UPDATED).asc();
        uploadPhase = false;
        candidates = MediaColumns.query(ee.getDatabase())
                .where(MediaColumns.MEDIA_TYPE.isNull().and(MediaColumns.LEGACY_HASH.isNull()))
                .orderBy(desc, asc)
                .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.PATH))
                .filter(info -> info.getString(MediaColumns.PATH) != null)
                .filter(info -> !failedFiles.containsKey(info.getString(MediaColumns.PATH)))
                .map(FileCandidate::new)
                .toList()
                .blockingGet();
        if(candidates.size() != 0) {
            return true;
        }
        // Reached only when the first query is empty; these rows get HASH and SIZE only.
        uploadPhase = true;
        candidates = MediaColumns.query(ee.getDatabase())
                .where(MediaColumns.PATH.isNotNull().and(MediaColumns.HASH.isNull()))
                .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.PATH))
                .filter(info -> info.getString(MediaColumns.PATH) != null)
                .filter(info -> !failedFiles.containsKey(info.getString(MediaColumns.PATH)))
                .map(FileCandidate::new)
                .toList()
                .blockingGet();
        return candidates.size() != 0;
    }
}
