package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

import java.util.Collections;

/**
 * Loads one entry of the collections list for its menu: the collection with the listener's id,
 * else the device folder with that id. The result's item is null when neither exists.
 */
public final class CollectionLoader extends AsyncLoader<CollectionLoadResult> {

    /**
     * A screen that asks for one collection by its id and is given it once loaded.
     */
    public interface Listener {
        long getCollectionId();

        Context getContext();

        LoaderManager getLoaderManager();

        void onCollectionLoaded(CollectionLoadResult result);
    }

    public final long collectionId;

    public CollectionLoader(Context context, long collectionId) {
        super(context);
        this.collectionId = collectionId;
        observeUri(CollectionUriBuilder.CONTENT_URI);
        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
    }

    public static void register(final Listener listener) {
        listener.getLoaderManager().initLoader(R.id.loader_mi_collection_summary, null,
                new LoaderManager.LoaderCallbacks<CollectionLoadResult>() {
                    @Override
                    public Loader<CollectionLoadResult> onCreateLoader(int id, Bundle args) {
                        return new CollectionLoader(listener.getContext(), listener.getCollectionId());
                    }

                    @Override
                    public void onLoadFinished(Loader<CollectionLoadResult> loader, CollectionLoadResult data) {
                        listener.onCollectionLoaded(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<CollectionLoadResult> loader) {
                    }
                });
    }

    @Override
    public CollectionLoadResult loadInBackground(CollectionLoadResult data, int reasons) {
        CollectionLoadResult result = new CollectionLoadResult();
        MediaContainer[] collections = CameraFolderQueries.loadCollections(getContext(), Collections.singleton(collectionId));
        if (collections != null && collections.length > 0) {
            result.item = collections[0];
            // Type 2 is a collection, the kind that the collection calls act on.
            result.item.type = 2;
            return result;
        }
        Cursor cursor = new QueryBuilder().whereLongEquals("device_folder_id", collectionId)
                .queryWithContext(getContext(), CollectionSortColumns.DEVICE_FOLDERS.uri, MediaContainer.FOLDER_PROJECTION);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result.item = MediaContainer.fromCursor(cursor);
            }
        } finally {
            Utilities.closeQuietly(cursor);
        }
        return result;
    }
}
