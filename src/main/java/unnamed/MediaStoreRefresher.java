/*
 * Brings the database in line with Android's MediaStore. Callers either flag a full rescan or
 * queue content URIs in static thread-safe fields, then post submission of the MEDIA_STORE_REFRESH
 * task on the background handler. createPaint runs as that task, drains these requests and calls
 * refresh. refresh queries image and video rows inside one database transaction and merges them,
 * in order, into history, device folders, folder items and counts, visibility and copy records.
 * Every run ends by submitting FILE_HASH_UPLOAD.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.LongSparseArray;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaStoreRefresher implements PaintFactory {

    private static final String TAG = "MediaStoreRefresh";

    /**
     * URIs of changed media waiting for a targeted refresh; createPaint drains them.
     */
    public static final ConcurrentLinkedQueue<Uri> pendingUris = new ConcurrentLinkedQueue<>();
    /**
     * Set by requestRefresh; the next createPaint clears it and runs a full rescan.
     */
    public static final AtomicBoolean refreshPending = new AtomicBoolean();

    public static void requestRefresh(Context context) {
        refreshPending.set(true);
        BackgroundHandler.getInstance().post(() ->
                ServiceLocator.from(context).getSyncManager().submitTask(ItemTypeRegistry.MEDIA_STORE_REFRESH));
    }

    /**
     * A null URI queues nothing but still schedules the task.
     */
    public static void enqueueRefresh(Context context, Uri uri) {
        if (uri != null) {
            pendingUris.add(uri);
        }
        BackgroundHandler.getInstance().post(() ->
                ServiceLocator.from(context).getSyncManager().submitTask(ItemTypeRegistry.MEDIA_STORE_REFRESH));
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // compareAndSet lets only one run take the flag. Queued URIs are dropped because the full
        // rescan covers them.
        if (refreshPending.compareAndSet(true, false)) {
            // Full rescan when requested explicitly.
            pendingUris.clear();
            refresh(context, null);
            context.syncManager.submitTask(ItemTypeRegistry.FILE_HASH_UPLOAD);
            return SyncResult.Ok;
        }

        // Otherwise refresh only the queued URIs; a full refresh follows if any of them had no id.
        int total = 0;
        HashSet<Long> ids = new HashSet<>();
        while (true) {
            Uri uri = pendingUris.poll();
            if (uri == null) {
                break;
            }

            // total counts every drained URI, while ids keeps only parsed ones.
            // ContentUris.parseId returns -1 when the URI has no last path segment and throws
            // NumberFormatException when that segment is not numeric; both leave total above
            // ids.size(). Because ids is a set, duplicates do the same: two URIs ending in 5 give
            // total 2 and ids {5}, so item 5 is refreshed and then everything is.
            total++;
            try {
                long id = ContentUris.parseId(uri);
                if (id != -1) {
                    ids.add(id);
                }
            } catch (NumberFormatException ignored) {
            }
        }

        if (ids.size() != 0) {
            refresh(context, ids);
        }

        if (total != ids.size()) {
            refresh(context, null);
        }

        // Submitted after every run, whichever refresh was done.
        context.syncManager.submitTask(ItemTypeRegistry.FILE_HASH_UPLOAD);
        return SyncResult.Ok;
    }

    /**
     * Queries MediaStore and reconciles the result with history through HistoryLoader inside the
     * caller's transaction. It returns the scanned items that have a path, together with the
     * merged id map, which updateCopyInfos looks up by MediaStore id.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ResultPair<Collection<CursorMediaItem>, Map<Long, Long>> scanMediaStore(SQLiteDatabase db,
                                                                                     SyncContext context,
                                                                                     SyncCallback callback,
                                                                                     Uri uri,
                                                                                     Collection<Long> ids,
                                                                                     boolean deep) {
        // Media types 1 (image) and 3 (video)
        SqlExpression assetType = SqlExpression.of("media_type").in(1L, 3L);

        // If ids are provided, the query is restricted to them.
        SqlExpression operation = ids == null ? assetType : SqlExpression.of("_id").in(ids).and(assetType);

        // A failed query is logged and treated as empty, so when ids are given every requested id
        // is passed on as missing.
        Map<Long, CursorMediaItem> items = new ContentQuery(context.getContext(), uri)
                .where(operation)
                .select(ArrayUtils.fromStringArray(MediaProjection.PROJECTION))
                .mapRows(CursorMediaItem::new)
                .filter(item -> item.getPath() != null)
                .toMap(CursorMediaItem::getId, item -> item)
                .onErrorReturn((throwable) -> {
                    AppLog.error(TAG, "error querying uri=%s", throwable, uri);
                    return Collections.emptyMap();
                })
                .blockingGet();

        AppLog.info(TAG, "scanned items=%s", items.size());

        // Every requested id gets an entry, null if MediaStore no longer has it.
        Map<Long, CursorMediaItem> allScannedItems = new HashMap<>();
        if (ids == null) {
            allScannedItems.putAll(items);
        } else {
            for (Long id : ids) {
                allScannedItems.put(id, items.get(id));
            }
        }

        HistoryLoader deleteLoader = new HistoryLoader(allScannedItems, deep);
        deleteLoader.execute(db, callback);

        // File storage is invalidated only when the loader reports a change.
        if (deleteLoader.isChanged()) {
            SyncManager.getInstance().getFileStorage().invalidate();
        }

        Map<Long, Long> assetIds = deleteLoader.getMergedIds();

        return ResultPair.create(items.values(), assetIds);
    }

    /**
     * Refresh data from MediaStore.
     *
     * @param ids     If not null, the ids of items whose info needs to be refreshed; if null,
     *                all items are refreshed
     */
    public final void refresh(SyncContext context, Collection<Long> ids) {
        RefreshTimings timings = new RefreshTimings();

        Uri uri = MediaStore.Files.getContentUri("external");
        // A null id collection means a full scan, and every stage below receives that as deep.
        boolean deep = ids == null;
        AppLog.info(TAG, "refreshing from uri=%s ids=%s", uri, AppLog.toLoggable(ids));

        final String[] volumePathArray;
        // If the storage volume paths cannot be read, the method returns early without opening a
        // transaction.
        try {
            volumePathArray = StorageVolumes.getVolumePaths(context.getContext());
        } catch (StorageException ex) {
            AppLog.error(TAG, "cannot get volumes", ex);
            return;
        }

        // All stages share one transaction and callback, and each timings.lap() records the time
        // since the previous stage ended.
        context.runInTransaction((db, callback) -> {
            ResultPair<Collection<CursorMediaItem>, Map<Long, Long>> result =
                    scanMediaStore(db, context, callback, uri, ids, deep);

            Collection<CursorMediaItem> items = result.first;
            Map<Long, Long> assetIds = result.second;

            timings.mediaItemCount = timings.lap();

            // Map path -> volumeRootName
            Map<String, String> deviceFolderLookup = ItemStream.of(items)
                    .map(CursorMediaItem::getPath)
                    .toMap(StringCheckFunction.INSTANCE, path -> StorageVolumes.getVolumeRoot(path, volumePathArray).toLowerCase())
                    .get();

            // Builds one DeviceAlbum per distinct lowercased volume root, from that entry's volume
            // root and the name of its path's parent directory, and syncs them as folders.
            DeviceFoldersDbHelper.syncCloudFolders(
                    ItemStream.of(deviceFolderLookup.entrySet())
                            .distinctBy(Map.Entry::getValue)
                            .map(pathAndVolumeRoot -> new DeviceAlbum(
                                    StorageVolumes.getVolumeRoot(pathAndVolumeRoot.getKey(), volumePathArray),
                                    parentDirectoryName(pathAndVolumeRoot.getKey())))
                            .toList()
                            .get(),
                    db, callback, deep);

            timings.deviceFolderCount = timings.lap();

            // Folders are read after the sync above, and both the item update and the folder
            // counts use this map.
            HashMap<String, ItemFields> parentLookup = DeviceFoldersDbHelper.getFoldersByLocalPathMap(db);
            DeviceFolderItemDbHelper.updateItemsFromCloud(
                    parentLookup,
                    DeviceFolderItemDbHelper.queryNestedMap(db), items,
                    deviceFolderLookup, assetIds, db, callback, deep);

            DeviceFoldersDbHelper.updateFolderCountsFromCollection(parentLookup.values(), db, callback);

            timings.deviceFolderItemCount = timings.lap();

            VisibilityUpdater visibilitySetter = new VisibilityUpdater();
            visibilitySetter.run(db, callback);

            timings.visibilityCount = timings.lap();

            updateCopyInfos(db, callback, assetIds, items);

            timings.copyInfoCount = timings.lap();
        });

        // Taken after the transaction call returns, so it covers the time since the copy-info
        // stage.
        timings.mergeTime = timings.lap();

        AppLog.verbose(TAG, "refresh timings=%s", timings);
    }

    /**
     * Returns the last directory name in a path. "/storage/DCIM/a.jpg" gives "DCIM" and
     * "dir/a.jpg" gives "dir", while "a.jpg" or "/a.jpg", with no separator or only a leading one,
     * give the separator itself.
     */
    public static String parentDirectoryName(String path) {
        int end = path.lastIndexOf(File.separatorChar);
        if (end <= 0) {
            return File.separator;
        }
        int start = path.lastIndexOf(File.separatorChar, end - 1) + 1;
        return path.substring(start, end);
    }

    public static String passThrough(String value) throws Exception{
        return value;
    }

    /**
     * Fills in the destination id of copy records that still lack one. A record whose output path
     * equals a scanned item's path gets that item's merged id from assetIds.
     */
    public final void updateCopyInfos(
            SQLiteDatabase db,
            SyncCallback callback,
            Map<Long, Long> assetIds,
            Collection<CursorMediaItem> items) {
        Map<String, Long> outputPathsById = CopyMediaItemTable.getTableDefinition()
                .select(db)
                .where(CopyMediaItemTable.DESTINATION_MEDIA_ITEM_ID.isNull())
                .observeList(new CursorReader<>(new Column[]{CopyMediaItemTable.ID,
                        CopyMediaItemTable.OUTPUT_PATH}))
                .toMap(record -> record.getString(CopyMediaItemTable.OUTPUT_PATH),
                        record -> record.getLong(CopyMediaItemTable.ID))
                .blockingGet();

        // Keyed by copy record id, so when several items match one record the last one put wins.
        LongSparseArray<Long> destinationMediaItemIds = new LongSparseArray<>();
        for (CursorMediaItem item : items) {
            Long copyInfoId = outputPathsById.get(item.getPath());
            if (copyInfoId != null) {
                Long destMediaItemId = assetIds.get(item.getId());
                destinationMediaItemIds.put(copyInfoId, destMediaItemId);
            }
        }

        int modified = 0;
        for (int i = 0; i < destinationMediaItemIds.size(); i++) {
            Long copyInfoId = destinationMediaItemIds.keyAt(i);
            Long destMediaItemId = destinationMediaItemIds.valueAt(i);

            modified += CopyMediaItemTable.getTableDefinition()
                    .update(db)
                    .setWhere(CopyMediaItemTable.ID.eq(copyInfoId))
                    .setValues(new RowBuilder()
                            .addNumber(CopyMediaItemTable.DESTINATION_MEDIA_ITEM_ID, destMediaItemId))
                    .execute();
        }

        AppLog.info(TAG, "processed copy infos=%d", modified);
    }

    /**
     * Per-stage durations in milliseconds of uptime; the fields named with Count hold times, not
     * counts.
     */
    public static class RefreshTimings {
        public long mediaItemCount;
        public long deviceFolderCount;
        public long deviceFolderItemCount;
        public long visibilityCount;
        public long copyInfoCount;
        public long mergeTime;
        public long lastTime;

        public static long now() {
            return SystemClock.uptimeMillis();
        }

        public RefreshTimings() {
            lastTime = now();
        }

        /**
         * Returns the milliseconds since the previous lap or construction and restarts the clock.
         * Laps at 100 and 250 after creation at 0 return 100, then 150.
         */
        public long lap() {
            long nowTime = now();
            long lapTime = nowTime - lastTime;
            lastTime = nowTime;
            return lapTime;
        }

        @Override
        public String toString() {
            return "{" +
                    "mediaItems=" + mediaItemCount +
                    " deviceFolders=" + deviceFolderCount +
                    " deviceFolderItems=" + deviceFolderItemCount +
                    " visibility=" + visibilityCount +
                    " merge=" + mergeTime +
                    " copyInfos=" + copyInfoCount +
                    "}";
        }
    }
}
