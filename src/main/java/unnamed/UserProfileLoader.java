/*
 * Loads a UserProfileState snapshot in the background, then hands it to a host. The snapshot holds
 * queued media uploads, recent uploads, upload preferences, upload counters and flags, and a
 * device-folder flag. createCallbacks builds loader callbacks that create this loader and pass
 * each finished state to host.onProfileLoaded. startLoader registers those callbacks with the
 * host's LoaderManager under a fixed id. The constructor passes four content URIs to observeUri.
 * loadInBackground ignores old and reason, and fills a new state by calling five load methods in
 * order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Bundle;

import com.brirotix.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class UserProfileLoader extends AsyncLoader<UserProfileState> {

    public interface ProfileLoaderHost extends LoaderHost<UserProfileState> {

    }

    public static LoaderManager.LoaderCallbacks<UserProfileState> createCallbacks(final ProfileLoaderHost host) {
        return new LoaderManager.LoaderCallbacks<UserProfileState>() {

            @Override
            public Loader<UserProfileState> onCreateLoader(int i, Bundle bundle) {
                return new UserProfileLoader(host.getContext());
            }

            @Override
            public void onLoadFinished(Loader<UserProfileState> loader, UserProfileState state) {
                host.onProfileLoaded(state);
            }

            @Override
            public void onLoaderReset(Loader<UserProfileState> loader) {

            }
        };
    }

    public static void startLoader(ProfileLoaderHost host) {
        LoaderManager loaderManager = host.getLoaderManager();
        // If a loader with this id already exists, initLoader reuses it instead of creating
        // another.
        loaderManager.initLoader(R.id.loader_upload_queue, null, createCallbacks(host));
    }

    public UserProfileLoader(Context context) {
        super(context);

        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
        observeUri(CollectionSortColumns.RECENT_UPLOADS.uri);
        observeUri(CollectionSortColumns.APP_USERS.uri);
        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
    }

    public final void loadFolderState(UserProfileState state) {
        // Counts device folder rows whose device_folder_state has the 32 bit set; hasFolderState
        // is true when at least one does.
        long count = new QueryBuilder()
                .whereBitSet("device_folder_state", 32)
                .countWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri);
        state.hasFolderState = count > 0;
    }

    @Override
    public UserProfileState loadInBackground(UserProfileState old, int reason) {
        UserProfileState state = new UserProfileState();
        loadUploads(state);
        loadRecentUploads(state);
        loadUploadPrefs(state);
        loadSettings(state);
        loadFolderState(state);
        return state;
    }

    public final void loadRecentUploads(UserProfileState state) {
        Cursor cursor = new QueryBuilder()
                .orderByAsc("recent_upload_finished_on")
                .queryWithContext(getContext(), CollectionSortColumns.RECENT_UPLOADS.uri, RecentUploadRecord.columnNames);
        try {
            // Presized to the cursor's row count. Records are added in ascending finish time and
            // keyed by their id.
            state.recentUploads = new IdIndexedList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                RecentUploadRecord recentUpload = RecentUploadRecord.fromCursor(cursor);
                state.recentUploads.addWithKey(recentUpload.getId(), recentUpload);
            }

        } finally {
            cursor.close();
        }
    }

    public final void loadUploadPrefs(UserProfileState state) {
        Cursor cursor = new QueryBuilder()
                .queryWithContext(getContext(), CollectionSortColumns.ACTIVE_USER_URI, new String[]{"app_user_upload_prefs"});
        try {
            // Reads only the first row of the active user. With no row, a new SyncPreparer is used
            // instead of a parsed one.
            if (cursor.moveToNext()) {
                state.uploadPrefs = SyncPreparer.parse(cursor.getString(0));
            } else {
                state.uploadPrefs = new SyncPreparer();
            }
        } finally {
            cursor.close();
        }
    }

    public final void loadUploads(UserProfileState state) {
        // Selects media items whose type is 2 or 1, in ascending sort-key order.
        ContentQuery query = new ContentQuery(getContext(), MediaUris.getMediaItemsUri())
                .where(MediaColumns.MEDIA_TYPE.in(2, 1))
                .orderBy(new OrderByClause(MediaColumns.SORT_KEY).asc());
        // collectInto emits only after the source completes, and blockingGet holds this background
        // thread until it does.
        state.uploads = (IdIndexedList) query.observeList(new CursorReader<>(RecentUploadRecord.columns))
                .map(RecentUploadRecord::fromRecordValues)
                .collectInto(new IdIndexedList<>(), (list, recent) -> list.addWithKey(recent.getId(), recent))
                .blockingGet();
    }

    public final void loadSettings(UserProfileState state) {
        // The counters and flags are copied from the upload service as they stand at this moment.
        UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
        state.uploadingCount = progress.getUploading();
        state.pendingCount = progress.getPending();
        state.failedCount = progress.getFailed();
        state.finishedCount = progress.getFinished();
        state.totalUploads = progress.getTotal();
        state.outOfSpace = progress.isOutOfSpace();
        state.waitingForWifi = progress.isPausedForNetwork();
        state.forceUpdateRequired = new UpdatePreferences(getContext()).isForceUpdateEnabled();
        // A null receiver makes registerReceiver return the current sticky battery intent without
        // registering anything. A null intent leaves lowBattery false.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        state.lowBattery = battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
    }
}
