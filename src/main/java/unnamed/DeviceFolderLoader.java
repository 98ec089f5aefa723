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
    public final TaskScheduler mediaObserver = TaskScheduler.getInstance();
    public boolean includeFolderItems;

    public DeviceFolderLoader(Context context)
    {
        this(context, false);
    }

    public DeviceFolderLoader(Context context, boolean includeFolderItems)
    {
        super(context);
        this.includeFolderItems = includeFolderItems;

        // Folder and folder-item URIs are watched only when items are included, which matches the
        // guarded branches in onUriChanged.
        observeUri(CollectionUriBuilder.CONTENT_URI);
        observeUri(CollectionItemsContract.CONTENT_URI);

        if (includeFolderItems) {
            observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
            observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
        }

        observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);

        observeUri(ProtectionStatusRefreshTask.CONTENT_URI);
    }

    /**
     * Returns true when setting 17 is set. Otherwise it falls back to counting protected items,
     * which costs a provider query.
     */
    public static boolean hasDeviceFolders(Context context)
    {
        SQLiteDatabase db = ServiceLocator.from(context).getStorage().getDatabase();
        if (SettingsStore.getBooleanValueOrDefault(db, 17L, false)) {
            return true;
        }

        ContentQuery query = new ContentQuery(context, MediaUris.getProtectedItemsUri());
        return query.count() != 0;
    }

    public static boolean isFolderFeatureEnabled(Context context)
    {
        SQLiteDatabase db = ServiceLocator.from(context).getStorage().getDatabase();
        return SettingsStore.getBooleanValueOrDefault(db, 24L, false);
    }

    @Override
    public void onContentChanged()
    {
        reload(4);
    }

    @Override
    public void onUriChanged(Uri uri)
    {
        // Each source triggers its own reload id (1, 2, 8 and 16, with 4 for collection changes).
        // Folder URIs count only while folder items are included; otherwise they fall through to
        // the default handling.
        if (CollectionUriBuilder.matches(uri)) {
            reload(1);
        } else if (CollectionItemsContract.matches(uri)) {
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

        // Both registrations made here are undone in onStopLoading, so keep the two methods
        // paired.
        mediaObserver.addListener(this);

        mediaObserver.refresh(false);

        mediaObserver.addObserver(this);

        ServiceLocator.from(getContext()).getStorage().schedule(new ProtectionStatusRefreshTask());
    }

    @Override
    public void onStopLoading()
    {
        super.onStopLoading();

        mediaObserver.removeListener(this);

        mediaObserver.removeObserver(this);
    }

    public final void loadFolderItems(MediaListState state)
    {
        QueryBuilder query = new QueryBuilder();

        // Puts the '/DCIM/Camera' folder first and then orders by localized name. Only folders
        // with state flag 1 or 32 are selected.
        query.orderBy("device_folder_local_path='/DCIM/Camera' DESC, device_folder_name COLLATE LOCALIZED ASC")
                .openGroup()
                .orFlag("device_folder_state", 1)
                .orFlag("device_folder_state", 32)
                .closeGroup();

        Cursor folderCursor = query.query(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri, MediaCollection.PROJECTION);

        try {
            // This map is replaced on every call. Camera folders are kept in the separate
            // cameraFoldersById.
            state.deviceFoldersById = new LongSparseArray<>();

            while (folderCursor.moveToNext()) {
                MediaCollection deviceFolder = MediaCollection.fromCursor(folderCursor);

                boolean modified = deviceFolder.hasFlag(32);
                boolean protectedFolder = deviceFolder.hasFlag(2);

                // A protected folder is skipped unless flag 32 is also set. Folders with no items
                // are skipped as well.
                if (!modified && protectedFolder) {
                    continue;
                }

                if (deviceFolder.getTotalCount() == 0) {
                    continue;
                }

                MediaItem5[] photos = DeviceFolderQueries.loadMediaItems(getContext(), deviceFolder.getId());
                if (photos != null) {
                    // A null result leaves the folder's item list as built from the cursor.
                    deviceFolder.getItems().addAll(Arrays.asList(photos));
                }

                state.deviceFoldersById.put(deviceFolder.getId(), deviceFolder);
                state.folders.add(deviceFolder);
            }
        } finally {
            folderCursor.close();
        }

        // sort by name using the locale's collation
        Collator collator = Collator.getInstance(LocaleUtils.getLocale(getContext()));
        // This sort also covers the camera folders added earlier, and its order replaces the
        // query's ORDER BY. Names compare with the collator for the context's locale.
        Collections.sort(state.folders, (lhs, rhs) -> {
            return collator.compare(lhs.getName(), rhs.getName());
        });


    }

    @Override
    public MediaListState loadInBackground(MediaListState currentState, int loaderId)
    {
        // Always builds a fresh state, and currentState is not read. Camera folders are added to
        // the list before device folders.
        MediaListState state = new MediaListState();

        state.folders = new ArrayList<>();

        loadCameraFolders(state);

        if (includeFolderItems) {
            loadFolderItems(state);
        }

        state.hasDeviceFolders = hasDeviceFolders(getContext());

        return state;
    }

    public final void loadCameraFolders(MediaListState state)
    {
        MediaCollection[] folders = CameraFolderQueries.loadFolders(getContext());
        // On null, cameraFoldersById stays unset and no camera folders are added.
        if (folders == null) {
            return;
        }

        state.cameraFoldersById = new LongSparseArray<>(folders.length);

        state.folders.ensureCapacity(state.folders.size() + folders.length);

        for (MediaCollection folder : folders) {
            state.cameraFoldersById.put(folder.getId(), folder);
            state.folders.add(folder);

            // Items are loaded into each folder after it has already been put in the list and the
            // map.
            CameraFolderQueries.loadItems(getContext(), folder);
        }
    }

    @Override
    public void onLoaded(MediaListState reciever)
    {
        super.onLoaded(reciever);

        // Set only after the superclass has handled the result.
        reciever.running = mediaObserver.isRunning();
    }

    /**
     * Asks for one device folder's state by its id and is given it once loaded.
     */
    public interface Callback
    {
        long getFolderId();

        void onLoaded(DeviceFolderState model);
    }
}
