/*
 * Loads one device folder's name and its media items in the background and delivers them to a
 * DeviceFolderHost through LoaderManager callbacks. It observes three provider URIs: a URI change
 * reloads with flag 2, which runs the queries again, while onContentChanged reloads with flag 4,
 * which reuses the previous rows. Between onStartLoading and onStopLoading it is registered with
 * the shared TaskScheduler and queues a type-15 task for the folder, and withFlags sets taskActive
 * from whether that task is running.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.List;

public final class DeviceFolderItemsLoader extends AsyncLoader<DeviceFolderItems> implements
        CollectionChangeListener {

    public final long folderId;
    /**
     * Shared scheduler instance used both to queue the folder task and to report its state.
     */
    public final TaskScheduler fileObserver = TaskScheduler.getInstance();

    public DeviceFolderItemsLoader(Context context, long folderId) {
        super(context);
        this.folderId = folderId;
        // A change to any of these three URIs triggers onUriChanged and a full re-query.
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
        observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
    }

    /**
     * What a caller must provide: the folder to load, a context and loader manager, and a place to
     * receive results.
     */
    public interface DeviceFolderHost {

        long getFolderId();

        Context getContext();

        LoaderManager getLoaderManager();

        void onItemsLoaded(DeviceFolderItems data);
    }

    /**
     * Creates loader callbacks that load the items of the host's device folder and hand the result to the host.
     *
     * @param host       to load the folder items for
     * @return callbacks creating a {@link DeviceFolderItemsLoader} for the host's folder
     */
    public static LoaderManager.LoaderCallbacks<DeviceFolderItems> createLoaderCallbacks(
            final DeviceFolderHost host) {
        return new LoaderManager.LoaderCallbacks<DeviceFolderItems>() {
            @Override
            public Loader<DeviceFolderItems> onCreateLoader(int id, Bundle args) {
                // Each new loader is bound to the folder the host reports at creation time.
                return new DeviceFolderItemsLoader(host.getContext(), host.getFolderId());
            }

            @Override
            public void onLoaderReset(Loader<DeviceFolderItems> loader) {
            }

            @Override
            public void onLoadFinished(Loader<DeviceFolderItems> loader, DeviceFolderItems data) {
                host.onItemsLoaded(data);
            }
        };
    }

    public static void startLoader(DeviceFolderHost host) {
        // initLoader reuses an existing loader with this id, so the folder id is read only when no
        // such loader exists.
        host.getLoaderManager().initLoader(R.id.loader_device_folders_items, null,
                createLoaderCallbacks(host));
    }

    @Override
    public DeviceFolderItems withFlags(DeviceFolderItems result) {
        // taskActive is recomputed for every result, including results that reuse previous rows.
        result.taskActive = fileObserver.isType15Active(folderId);
        return result;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        fileObserver.addListener(this);
        TaskScheduler observer = TaskScheduler.getInstance();
        // Any earlier type-15 task for this folder is finished before a new one is queued, so the
        // folder has only one such task at a time.
        observer.finishType15ById(folderId, false);
        fileObserver.addType15Task(this, folderId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // Unbinds the listener and removes the queued task, undoing onStartLoading.
        fileObserver.unbindListener(this);
        fileObserver.removeTask(this);
    }

    @Override
    public void onContentChanged() {
        reload(4);
    }

    @Override
    public void onUriChanged(Uri uri) {
        reload(2);
    }

    @Override
    public DeviceFolderItems loadInBackground(DeviceFolderItems previousResult, int flags) {
        DeviceFolderItems result = new DeviceFolderItems();
        // The first load, or any reload with bit 2 set, queries the name and the items again.
        if (previousResult == null || (flags & 2) != 0) {
            loadFolderName(result);
            loadItems(result);
        } else {
            // Flags without bit 2, as sent by onContentChanged, reuse the previous rows. taskActive
            // is not copied here and is set in withFlags.
            result.items = previousResult.items;
            result.itemsById = previousResult.itemsById;
            result.folderMissing = previousResult.folderMissing;
            result.folderName = previousResult.folderName;
        }
        return result;
    }

    public final void loadFolderName(DeviceFolderItems result) {
        Cursor cursor = new QueryBuilder().queryWithContext(getContext(),
                                                            CollectionSortColumns.DEVICE_FOLDERS.itemUri(folderId),
                                                            new String[]{"device_folder_name"});
        try {
            // If the folder row is missing, folderMissing is set and folderName stays null.
            if(cursor.moveToNext()) {
                result.folderName = cursor.getString(0);
            }
            else {
                result.folderMissing = true;
            }
        } finally {
            // The cursor is closed even if reading the name throws.
            cursor.close();
        }
    }

    public final void loadItems(DeviceFolderItems result) {
        Uri uri = CollectionSortColumns.DEVICE_FOLDERS.childUri(folderId, "items");
        // Rows are filtered by state and state flags and sorted by sort date, newest first. The
        // folder-items id column is put in front of the media projection, so it is column 0.
        result.items = (List) new ContentQuery(getContext(), uri).where(MediaColumns.STATE
                                                                 .eq(10L).and(
                        MediaColumns.STATE.hasFlags(8192, 0))).orderBy(
                new OrderByClause(MediaColumns.SORT_DATE).desc())
                .observeList(new MediaFileInfo(ArrayUtils.prepend(DeviceFolderItemsTable.idColumn, MediaItem5.PROJECTION_COLUMNS_ARRAY)))
                .map(reader -> {
                    Cursor cursor = reader.getCursor();
                    // The item id comes from column 0, the prepended folder-items id.
                    return new MediaItem5(cursor.getLong(0), reader);
                }).toList().blockingGet();
        // Index by id for lookups; if two items share an id, the later one wins.
        result.itemsById = new LongSparseArray<>(result.items.size());
        for (MediaItem5 item : result.items) {
            result.itemsById.put(item.getId(), item);
        }
    }
}
