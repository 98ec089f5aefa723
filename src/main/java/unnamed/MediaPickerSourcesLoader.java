/*
 * Background loader that builds an UploadSelectionState from the sources selected by sourceFlags.
 * Bit 32 selects device folders, bits 8 and 16 the photo and video entries, bit 1 drives, and bit
 * 2 the list from CameraFolderQueries. The constructor observes content URIs for the enabled
 * sources, and onUriChanged maps a changed URI to the flag of the part to reload. loadInBackground
 * then rebuilds only the parts whose flag is in changeFlags and copies the rest from the previous
 * result. While started, the loader registers itself with the shared TaskScheduler for each
 * enabled type and removes itself on stop.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.collection.LongSparseArray;
import com.brirotix.R;

public final class MediaPickerSourcesLoader extends AsyncLoader<UploadSelectionState> {
    /**
     * Shared singleton scheduler, taken once per loader instance.
     */
    public final TaskScheduler taskScheduler = TaskScheduler.getInstance();
    public final int sourceFlags;
    public final int bucketId;
    public final long[] excludedCameraIds;
    public final long[] excludedDriveIds;

    /**
     * Each onCreateLoader reads the host's current flags, mask and exclusions into a new loader.
     * Finished results go to host.onSourcesLoaded, and reset does nothing.
     */
    public static LoaderManager.LoaderCallbacks<UploadSelectionState> createLoaderCallbacks(final MediaPickerHost host) {
        return new LoaderManager.LoaderCallbacks<UploadSelectionState>() {
            @Override
            public Loader<UploadSelectionState> onCreateLoader(int loaderId, Bundle args) {
                return new MediaPickerSourcesLoader(
                        host.getContext(),
                        host.getSourceFlags(),
                        host.getBucketId(),
                        host.getExcludedCameraIds(),
                        host.getExcludedDriveIds()
                );
            }

            @Override
            public void onLoadFinished(Loader<UploadSelectionState> loader, UploadSelectionState data) {
                host.onSourcesLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<UploadSelectionState> loader) {
            }
        };
    }

    public static void initLoader(MediaPickerHost host) {
        LoaderManager mgr = host.getLoaderManager();
        // LoaderManager.initLoader reuses an existing loader with this id, so the host's values
        // are read only when a new loader is created.
        mgr.initLoader(R.id.loader_picker_sources, null, createLoaderCallbacks(host));
    }

    @Override
    public void onUriChanged(Uri uri) {
        // Device folder changes reload part 32, drive changes part 1, and collection changes part
        // 2. Any other observed URI triggers onContentChanged.
        if (CollectionSortColumns.DEVICE_FOLDERS.matches(uri)
                || CollectionSortColumns.DEVICE_FOLDER_ITEMS.matches(uri)) {
            reload(32);
        } else if (CollectionSortColumns.DRIVES.matches(uri)) {
            reload(1);
        } else if (CollectionSortColumns.COLLECTIONS.matches(uri)
                || CollectionItemsContract.isCollectionItemsUri(uri)) {
            reload(2);
        } else {
            onContentChanged();
        }
    }

    /**
     * True if any bit of flag is set in sourceFlags. For example, hasFlag(24) is true when either
     * 8 or 16 is enabled.
     */
    public final boolean hasFlag(int flag) {
        return (flag & sourceFlags) != 0;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // For each enabled source, the scheduler is first asked to finish that type's task with
        // false and then this loader is added for it. Flags 8 and 16 map to scheduler types 1 and
        // 2.
        if (hasFlag(8)) {
            this.taskScheduler.finishTaskOfType(1, false);
            this.taskScheduler.addTasksForType(this, 1);
        }

        if (hasFlag(16)) {
            this.taskScheduler.finishTaskOfType(2, false);
            this.taskScheduler.addTasksForType(this, 2);
        }

        if (hasFlag(2)) {
            this.taskScheduler.finishType13(false);
            this.taskScheduler.addType13Task(this);
        }

        if (hasFlag(1)) {
            this.taskScheduler.finishType1(false);
            this.taskScheduler.addType1Task(this);
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // A single removeTask call undoes every registration made in onStartLoading.
        this.taskScheduler.removeTask(this);
    }

    /**
     * Photos go to selectedItem and videos to lastItem. Each stays null when its flag is off or
     * buildSource reads no id.
     */
    public final void fillSourceItems(UploadSelectionState output) {
        if (hasFlag(8)) {
            output.selectedItem = buildSource(
                    MediaUris.getPhotosUri(),
                    8,
                    getContext().getString(R.string.media_picker_source_photos),
                    countItems(MediaUris.getPhotosUri())
            );
        }
        if (hasFlag(16)) {
            output.lastItem = buildSource(
                    MediaUris.getVideosUri(),
                    16,
                    getContext().getString(R.string.media_picker_source_videos),
                    countItems(MediaUris.getVideosUri())
            );
        }
    }

    public final int countItems(Uri uri) {
        return new ContentQuery(getContext(), uri).count();
    }

    /**
     * Reads MediaColumns.ID through ContentQuery.queryLong and builds a source only when a value
     * comes back; deviceFolderId receives the flag 8 or 16.
     */
    public final MediaContainer buildSource(Uri type, int deviceFolderId, String itemType, int count) {
        Long lastAdded = new ContentQuery(getContext(), type).queryLong(MediaColumns.ID);
        return lastAdded != null ? MediaContainer.createSource(lastAdded, deviceFolderId, itemType, count) : null;
    }

    @Override
    public UploadSelectionState loadInBackground(UploadSelectionState oldData, int changeFlags) {
        UploadSelectionState newData = new UploadSelectionState();
        if (hasFlag(32)) {
            if (oldData == null || (changeFlags & 32) != 0) {
                loadCameraFolders(newData);
            } else {
                newData.items = oldData.items;
            }
        }
        // Mask 24 covers both the photo and video bits, so a change to either rebuilds both
        // entries.
        if (hasFlag(24)) {
            if (oldData == null || (changeFlags & 24) != 0) {
                this.fillSourceItems(newData);
            } else {
                newData.selectedItem = oldData.selectedItem;
                newData.lastItem = oldData.lastItem;
            }
        }
        if (hasFlag(1)) {
            if (oldData == null || (changeFlags & 1) != 0) {
                loadDriveInvites(newData);
            } else {
                newData.backupItems = oldData.backupItems;
            }
        }
        if (hasFlag(2)) {
            if (oldData == null || (changeFlags & 2) != 0) {
                loadDevices(newData);
            } else {
                newData.pendingItems = oldData.pendingItems;
            }
        }
        return newData;
    }

    public final void loadCameraFolders(UploadSelectionState out) {
        // Both maps are keyed by device folder id. One holds the counts for media type 1 and the
        // other for type 2, and other types are dropped.
        final LongSparseArray<Integer> bucketCameraCounts = new LongSparseArray<>();
        final LongSparseArray<Integer> bucketDriveCounts = new LongSparseArray<>();

        // Items with a local copy (state bit 8). A bucketId of 0 means no mediaType filter. Any
        // other value is a mask of the media types kept (-1 keeps all).
        SqlExpression cameraFolderFilter = MediaColumns.STATUS.hasFlags(8, 0);
        if (bucketId != 0) {
            cameraFolderFilter = cameraFolderFilter.and(MediaColumns.MEDIA_TYPE.bitAnd(bucketId).notEq(0));
        }

        Uri type = CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri;
        new ContentQuery(getContext(), type)
                .where(cameraFolderFilter)
                .select(DeviceFolderItemsTable.deviceFolderIdColumn, MediaColumns.MEDIA_TYPE, SqlExpression.count())
                .forEachRow(row -> {
                    // This local bucketId is the row's device folder id and shadows the field; the
                    // field this.bucketId, the media-type mask, is what gets passed on later.
                    long bucketId = row.getLong(0);
                    int source = row.getInt(1);
                    int count = row.getInt(2);
                    if (source == 1) {
                        bucketCameraCounts.put(bucketId, Integer.valueOf(count));
                    } else if (source == 2) {
                        bucketDriveCounts.put(bucketId, Integer.valueOf(count));
                    }
                });

        // The /DCIM/Camera folder sorts first, then the rest by localized name.
        final Cursor cursor = new QueryBuilder()
                .orderBy("device_folder_local_path='/DCIM/Camera' DESC, device_folder_name COLLATE LOCALIZED ASC")
                .queryUri(getContext().getContentResolver(), CollectionSortColumns.DEVICE_FOLDERS.uri, MediaContainer.FOLDER_PROJECTION);
        try {
            out.items = new IdIndexedList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(0);
                int cameraCount = bucketCameraCounts.get(bucketId, 0);
                int driveCount = bucketDriveCounts.get(bucketId, 0);
                // A folder with zero counts for both types is left out. For example, a folder
                // holding only other media types is skipped.
                if (cameraCount != 0 || driveCount != 0) {
                    MediaContainer item = MediaContainer.fromFolderCursor(cursor, cameraCount, driveCount, this.bucketId);
                    out.items.addWithKey(bucketId, item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A null result leaves pendingItems unset. Each device that is empty or excluded is not listed
     * and increments out.count instead.
     */
    public final void loadDevices(UploadSelectionState out) {
        MediaContainer[] devices = CameraFolderQueries.loadFolders(getContext());
        if (devices != null) {
            out.pendingItems = new IdIndexedList<>(devices.length);
            for (MediaContainer item : devices) {
                if (item.getItemCount() <= 0 || PrimitiveArrayUtils.contains(this.excludedCameraIds, item.getId())) {
                    out.count++;
                } else {
                    out.pendingItems.addWithKey(item.getId(), item);
                }
            }
        }
    }

    /**
     * Only drives with a null invite key are queried. Excluded ids and drives whose item count is
     * exactly zero are skipped.
     */
    public final void loadDriveInvites(UploadSelectionState out) {
        Cursor cursor = new QueryBuilder()
                .whereIsNull("mi_drive_invite_key")
                .orderBy("mi_drive_name COLLATE LOCALIZED ASC")
                .queryWithContext(getContext(), CollectionSortColumns.DRIVES.uri, MediaContainer.PROJECTION);
        try {
            out.backupItems = new IdIndexedList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaContainer item = MediaContainer.fromCursor(cursor);
                if (!PrimitiveArrayUtils.contains(this.excludedDriveIds, item.getId()) && item.getItemCount() != 0) {
                    out.backupItems.addWithKey(item.getId(), item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public MediaPickerSourcesLoader(Context context, int sourceFlags, int bucketId,
                                    long[] excludedCameraIds, long[] excludedDriveIds) {
        super(context);
        this.sourceFlags = sourceFlags;
        this.bucketId = bucketId;
        this.excludedCameraIds = excludedCameraIds;
        this.excludedDriveIds = excludedDriveIds;

        // The base media URI is always observed, and the other URIs only for enabled flags; flags
        // 8 and 16 add no URIs of their own.
        observeUri(MediaUris.getBaseUri());
        if (hasFlag(32)) {
            observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
            observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
        }
        if (hasFlag(1)) {
            observeUri(CollectionSortColumns.DRIVES.uri);
            observeUri(CollectionSortColumns.DRIVE_ITEMS.uri);
        }
        if (hasFlag(2)) {
            observeUri(CollectionUriBuilder.CONTENT_URI);
            observeUri(CollectionItemsContract.CONTENT_URI);
        }
    }

    /**
     * Supplies the loader's inputs and receives its results.
     */
    public interface MediaPickerHost {
        LoaderManager getLoaderManager();
        Context getContext();
        int getSourceFlags();
        int getBucketId();
        long[] getExcludedCameraIds();
        long[] getExcludedDriveIds();
        void onSourcesLoaded(UploadSelectionState data);
    }
}
