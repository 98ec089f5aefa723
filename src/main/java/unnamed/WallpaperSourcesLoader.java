/*
 * Loader that gathers, in the background, image ids, device-folder ids and a title-sorted list of
 * media containers that hold photos. It watches two content URIs and a shared TaskScheduler. A
 * change under either collection URI forces a full requery (mode 1), while other content changes
 * reload with mode 2, which reuses the previous lists. initLoader registers it with a
 * LoaderManager and forwards each result to a callback. Scheduler listeners are added in
 * onStartLoading and removed in onStopLoading, so they're active only while the loader is started.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WallpaperSourcesLoader extends AsyncLoader<WallpaperSources> implements CollectionChangeListener {

    /**
     * Matches collection rows whose state has bit 128 clear.
     */
    public static final SqlExpression imageFilter = CollectionsTable.stateColumn.bitAnd(128).eq(0);

    /**
     * Matches device folders with any non-zero cloud or local photo or video count.
     */
    public static final SqlExpression
            collectionFilter = DeviceFolderTable.CLOUD_PHOTO_COUNT.notEq(0L).or(DeviceFolderTable.LOCAL_PHOTO_COUNT.notEq(0L)).or(DeviceFolderTable.CLOUD_VIDEO_COUNT.notEq(0L)).or(DeviceFolderTable.LOCAL_VIDEO_COUNT.notEq(0L));

    /**
     * collectionFilter plus a STATE hasFlags(0, 4096) test; queryVideoIds uses it.
     */
    public static final SqlExpression collectionSortFilter = DeviceFolderTable.STATE.hasFlags(0, 4096).and(collectionFilter);

    /**
     * Shared instance; deliverResult reads isType13Active from it on each delivery.
     */
    public final TaskScheduler changeObserver = TaskScheduler.getInstance();

    public WallpaperSourcesLoader(Context context) {
        super(context);

        observeUri(CollectionUriBuilder.CONTENT_URI);
        observeUri(CollectionSortColumns.COLLECTION_ITEMS.uri);
    }

    public static void initLoader(final Context context, LoaderManager loaderManager, final ResultCallback<WallpaperSources> callback) {
        loaderManager.initLoader(R.id.loader_wallpaper_sources_collections, null, new LoaderManager.LoaderCallbacks<WallpaperSources>() {
            @Override
            public Loader<WallpaperSources> onCreateLoader(int id, Bundle args) {
                return new WallpaperSourcesLoader(context);
            }

            @Override
            public void onLoadFinished(Loader<WallpaperSources> loader, WallpaperSources data) {
                callback.onResult(data);
            }

            @Override
            public void onLoaderReset(Loader<WallpaperSources> loader) {
                // ignored
            }
        });
    }

    @Override
    public void onContentChanged() {
        // Mode 2 lacks bit 1, so when earlier data exists loadInBackground copies its lists
        // instead of querying again.
        reload(2);
    }

    @Override
    public void onUriChanged(Uri uri) {
        // A match on either collection URI forces a full reload; every other URI goes to the base
        // class's handling.
        if (CollectionSortColumns.COLLECTIONS.matches(uri) || CollectionSortColumns.COLLECTION_ITEMS.matches(uri)) {
            reload(1);
        } else {
            super.onUriChanged(uri);
        }
    }

    public final List<Long> queryImageIds(SqlExpression filter) {
        // Blocks until the query finishes, so it belongs on the loader's background thread.
        return new ContentQuery(getContext(), CollectionUriBuilder.CONTENT_URI)
                .where(filter)
                .select(CollectionsTable.idColumn)
                .mapRows(c -> c.getLong(0)).toList().blockingGet();
    }

    /**
     * Maps collection id to its count of photos (media type 1). Ids with no matching rows are
     * absent from the result.
     */
    public final LongSparseArray<Integer> queryCounts(Collection<Long> albumIds) {
        LongSparseArray<Integer> counts = new LongSparseArray<>();
        // Grouping by collection id gives one row per collection that has photos. For ids {7, 9},
        // where only 7 has 3 photos, the result is {7→3}.
        new ContentQuery(getContext(), CollectionItemsContract.CONTENT_URI)
                .where(MediaColumns.MEDIA_TYPE.eq(1L).and(CollectionItemsTable.collectionIdColumn.in(albumIds)))
                .select(CollectionItemsTable.collectionIdColumn, SqlExpression.count())
                .groupBy(CollectionItemsTable.collectionIdColumn)
                .forEachRow(c -> counts.put(c.getLong(0), c.getInt(1)));
        return counts;
    }

    public final List<MediaContainer> loadWallpaperSources() {
        // Every state is at least 32 or at most 128, so all collections are read, by name.
        Map<Long, MediaContainer> folders = new LinkedHashMap<>();
        // The LinkedHashMap keeps load order and keeps only the last container per id; a null
        // result from loadFolders gives an empty list.
        MediaContainer[] collections = CameraFolderQueries.loadFolders(getContext());
        for (MediaContainer collection : collections != null ? collections : new MediaContainer[0]) {
            folders.put(collection.getId(), collection);
        }

        LongSparseArray<Integer> counts = queryCounts(folders.keySet());

        List<MediaContainer> sources = new ArrayList<>();
        for (MediaContainer mj : folders.values()) {
            Integer count = counts.get(mj.getId());
            // A folder stays only with at least one photo row; a missing or zero count drops it.
            if (count != null && count != 0) {
                sources.add(mj);
            }
        }
        return sources;
    }

    public final List<MediaContainer> queryCollections(SqlExpression filter) {
        // Adds a positive local photo count and the STATE condition to the caller's filter, then
        // maps each row to a MediaContainer.
        return new ContentQuery(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri)
                .where(filter.and(DeviceFolderTable.LOCAL_PHOTO_COUNT.gt(0L).and(DeviceFolderTable.STATE.atLeast(1024).or(DeviceFolderTable.STATE.atMost(4096)))))
                .observeList(new MediaItemInfo(DeviceFolderTable.getTable().getColumns()))
                .map(MediaContainer::fromRecord)
                .toList().blockingGet();
    }

    public final List<Long> queryVideoIds(SqlExpression filter) {
        // Returns only the ids of the device-folder rows that match the filter.
        return new ContentQuery(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri)
                .where(filter)
                .select(DeviceFolderTable.ID)
                .mapRows(c -> c.getLong(0)).toList().blockingGet();
    }

    @Override
    public WallpaperSources loadInBackground(WallpaperSources oldData, int mode) {
        WallpaperSources data = new WallpaperSources(getContext());

        // Bit 1 of mode forces a requery: reload(1) queries again, and reload(2) reuses the lists.
        // A null oldData always queries.
        if (oldData != null && (mode & 1) == 0) {
            data.imageIds = oldData.imageIds;
            data.videoIds = oldData.videoIds;
            data.collections = oldData.collections;
        } else {
            data.imageIds = queryImageIds(imageFilter);
            data.videoIds = queryVideoIds(collectionSortFilter);
            data.collections = loadWallpaperSources();
            // The mutable ArrayList from loadWallpaperSources takes the queryCollections results
            // at its end, before sorting.
            data.collections.addAll(queryCollections(collectionFilter));

            Collator collator = Collator.getInstance(AppLocaleFormats.getLocale(getContext()));
            // The Collator uses the app's locale, so titles sort by that language's rules rather
            // than by raw character codes.
            Collections.sort(data.collections, (a, b) -> collator.compare(a.getTitle(), b.getTitle()));
        }

        return data;
    }

    @Override
    public void deliverResult(WallpaperSources data) {
        // Stamped on every delivery, so reused lists still carry the scheduler's current state.
        data.changePending = changeObserver.isType13Active();

        super.deliverResult(data);
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // The loader listens to the scheduler and queues its type 13 task only while started;
        // onStopLoading undoes both.
        this.changeObserver.addListener(this);
        this.changeObserver.addType13Task(this);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        this.changeObserver.removeTask(this);
        this.changeObserver.unbindListener(this);
    }
}
