/*
 * Builds a MediaListState off the main thread: camera folders first, then, when includeFolderItems
 * is set, the device folders that pass the state filters, each with its media items, and finally a
 * flag for whether device folders exist. The constructor picks which URIs are observed, and
 * onUriChanged turns a matching URI into a reload code. While started, the loader is registered
 * with the shared TaskScheduler, whose state withFlags copies onto each result as isDirty. The
 * static load method separately reads one device folder on an IO scheduler and hands it to a
 * Callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.LongSparseArray;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Loads the camera folders and, optionally, the device folders.
 */
public final class DeviceFolderLoader extends AsyncLoader<MediaListState> implements CollectionChangeListener
{
    /**
     * Shared scheduler instance. onStartLoading adds this loader to it as a listener and as a
     * task, and onStopLoading removes both.
     */
    public final TaskScheduler mediaObserver = TaskScheduler.getInstance();
    /**
     * Set once in the constructor, which decides from it which device folder URIs to observe.
     * loadInBackground and onUriChanged read it on every call.
     */
    public boolean includeFolderItems;

    public DeviceFolderLoader(Context context)
    {
        // Defaults to camera folders only.
        this(context, false);
    }

    public DeviceFolderLoader(Context context, boolean includeFolderItems)
    {
        super(context);
        this.includeFolderItems = includeFolderItems;

        // Registered in the constructor, so the observation exists before the first load starts.
        observeUri(CollectionUriBuilder.CONTENT_URI);
        observeUri(CollectionItemsContract.CONTENT_URI);

        if (includeFolderItems) {
            observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
            observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
        }

        observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);

        observeUri(ProtectionStatusRefreshTask.protectionStatusUri);
    }

    /**
     * True as soon as the boolean setting under key 17 is set in the active database, so the
     * protected items count query runs only when it is not. Otherwise the result is true when that
     * query returns at least one row.
     */
    public static boolean hasDeviceFolders(Context context)
    {
        SQLiteDatabase db = ServiceLocator.from(context).getSyncManager().getActiveDatabase();
        if (SettingsStore.getBooleanValueOrDefault(db, 17L, false)) {
            return true;
        }

        ContentQuery query = new ContentQuery(context, MediaUris.getProtectedItemsUri());
        return query.count() != 0;
    }

    /**
     * Reads the boolean setting under key 24 from the active database and falls back to false when
     * it is absent.
     */
    public static boolean isFolderFeatureEnabled(Context context)
    {
        SQLiteDatabase db = ServiceLocator.from(context).getSyncManager().getActiveDatabase();
        return SettingsStore.getBooleanValueOrDefault(db, 24L, false);
    }

    @Override
    public void onContentChanged()
    {
        // A generic content change always reloads with code 4. onUriChanged picks different codes
        // for known URIs.
        reload(4);
    }

    @Override
    public void onUriChanged(Uri uri)
    {
        // The checks run in order and the first match wins. Device folder URIs count only when
        // includeFolderItems is set; otherwise they fall through to the superclass.
        if (CollectionSortColumns.COLLECTIONS.matches(uri)) {
            reload(1);
        } else if (CollectionItemsContract.isCollectionItemsUri(uri)) {
            reload(2);
        } else if (includeFolderItems && CollectionSortColumns.DEVICE_FOLDERS.matches(uri)) {
            reload(8);
        } else if (includeFolderItems && CollectionSortColumns.DEVICE_FOLDER_ITEMS.matches(uri)) {
            reload(16);
        } else {
            // unrelated event, handle like default
            super.onUriChanged(uri);
        }
    }

    @Override
    public void onStartLoading()
    {
        super.onStartLoading();

        mediaObserver.addListener(this);

        // Runs after the listener is added and before this loader is added as a task.
        // onStopLoading reverses the order, unbinding the listener before removing the task.
        mediaObserver.finishType13(false);

        mediaObserver.addType13Task(this);

        // Each start submits a new refresh request. The constructor observes its
        // protectionStatusUri.
        ServiceLocator.from(getContext()).getSyncManager().submitRequest(new ProtectionStatusRefreshTask());
    }

    @Override
    public void onStopLoading()
    {
        super.onStopLoading();

        mediaObserver.unbindListener(this);

        mediaObserver.removeTask(this);
    }

    public final void loadFolderItems(MediaListState state)
    {
        QueryBuilder query = new QueryBuilder();

        // Rows come with the /DCIM/Camera folder first, then by localized name, restricted to the
        // grouped bit tests on device_folder_state.
        query.orderBy("device_folder_local_path='/DCIM/Camera' DESC, device_folder_name COLLATE LOCALIZED ASC")
                .openGroup()
                .whereBitSet("device_folder_state", 1)
                .whereBitSet("device_folder_state", 32)
                .closeGroup();

        Cursor folderCursor = query.queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri, MediaContainer.FOLDER_PROJECTION);

        try {
            // This map is replaced on every call. Camera folders are kept in the separate
            // itemsById.
            state.pendingById = new LongSparseArray<>();

            // A folder is skipped when it lacks flag 32 but has flag 2, or when its total count is
            // 0. Every other folder gets its media items when the query returns any, is keyed by
            // id in pendingById and is appended after the camera folders.
            while (folderCursor.moveToNext()) {
                MediaContainer deviceFolder = MediaContainer.fromCursor(folderCursor);

                boolean modified = deviceFolder.hasFlag(32);
                boolean protectedFolder = deviceFolder.hasFlag(2);

                if (!modified && protectedFolder) {
                    continue;
                }

                if (deviceFolder.getTotalCount() == 0) {
                    continue;
                }

                MediaItem5[] photos = DeviceFolderQueries.loadMediaItems(getContext(), deviceFolder.getId());
                if (photos != null) {
                    deviceFolder.getItems().addAll(Arrays.asList(photos));
                }

                state.pendingById.put(deviceFolder.getId(), deviceFolder);
                state.orderedItems.add(deviceFolder);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            folderCursor.close();
        }

        // sort by name using the locale's collation
        Collator collator = Collator.getInstance(AppLocaleFormats.getLocale(getContext()));
        // The sort covers the whole orderedItems list, so camera folders added earlier end up
        // among the device folders by name. Collections.sort is stable, so equal names keep their
        // earlier order.
        Collections.sort(state.orderedItems, (lhs, rhs) -> {
            return collator.compare(lhs.getName(), rhs.getName());
        });


    }

    @Override
    public MediaListState loadInBackground(MediaListState currentState, int loaderId)
    {
        // A new state is built on every load, so pendingById and itemsById come from this run
        // only.
        MediaListState state = new MediaListState();

        state.orderedItems = new ArrayList<>();

        loadCameraFolders(state);

        if (includeFolderItems) {
            loadFolderItems(state);
        }

        // Queried on the loading thread along with the folders. It reports whether device folders
        // exist, not whether this load succeeded.
        state.isLoaded = hasDeviceFolders(getContext());

        return state;
    }

    public final void loadCameraFolders(MediaListState state)
    {
        MediaContainer[] folders = CameraFolderQueries.loadFolders(getContext());
        // On null, itemsById stays unset and no camera folders are added.
        if (folders == null) {
            return;
        }

        // Sized to the number of folders, since each gets one entry.
        state.itemsById = new LongSparseArray<>(folders.length);

        // Grows the list once for all camera folders instead of repeatedly while adding.
        state.orderedItems.ensureCapacity(state.orderedItems.size() + folders.length);

        for (MediaContainer folder : folders) {
            state.itemsById.put(folder.getId(), folder);
            state.orderedItems.add(folder);

            // Loads each folder's items into that folder object, after it has already been added
            // to the state.
            CameraFolderQueries.loadItems(getContext(), folder);
        }
    }

    @Override
    public MediaListState withFlags(MediaListState reciever)
    {
        // Set on each loaded result, before it is delivered.
        reciever.isDirty = mediaObserver.isType13Active();
        return reciever;
    }

    /**
     * Reads the callback's device folder off the main thread and hands its state to the callback
     * on the main thread; the state's folder is null when no folder has that id.
     */
    public static void load(final Callback callback)
    {
        // The query runs with the application context.
        final Context context = ContextHolder.getAppContext();
        Single.fromCallable(() -> {
            DeviceFolderState state = new DeviceFolderState();
            // try-with-resources closes the cursor. Only the first row is read, and with no row
            // the state's folder stays null.
            try (Cursor cursor = new QueryBuilder().queryWithContext(context,
                    CollectionSortColumns.DEVICE_FOLDERS.itemUri(callback.getFolderId()), DeviceFolder.PROJECTION)) {
                if (cursor.moveToNext()) {
                    state.folder = DeviceFolder.fromCursor(cursor);
                }
            }
            // Runs on the IO scheduler and is delivered on the main thread. An error also yields
            // an empty state, so onLoaded is called once either way.
            return state;
        }).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoaded, error -> callback.onLoaded(new DeviceFolderState()));
    }

    /**
     * Asks for one device folder's state by its id and is given it once loaded.
     */
    public interface Callback
    {
        /**
         * Read on the IO thread inside the callable, not on the calling thread.
         */
        long getFolderId();

        /**
         * Always called on the main thread, with either the loaded state or an empty one.
         */
        void onLoaded(DeviceFolderState model);
    }
}
