/*
 * Background loader that reads every row of the media items table, ordered by media_item_id
 * ascending, into a LongSparseArray keyed by item id. startLoader registers callbacks that create
 * the loader from the host's context and pass each finished result to the host's onItemsLoaded.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

public class MediaItemLoader extends AsyncLoader<LongSparseArray<MediaItem5>> {

    public MediaItemLoader(Context context) {
        super(context);

        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    public static void startLoader(LoaderHost host) {
        LoaderManager loaderManager = host.getLoaderManager();
        // With a fixed loader id, initLoader reuses an existing loader for this host instead of
        // starting a second one.
        loaderManager.initLoader(R.id.loader_tablet_picker, null, createCallbacks(host));
    }

    public static LoaderManager.LoaderCallbacks<LongSparseArray<MediaItem5>> createCallbacks(final LoaderHost host) {
        return new LoaderManager.LoaderCallbacks<LongSparseArray<MediaItem5>>() {

            @Override
            public void onLoadFinished(Loader<LongSparseArray<MediaItem5>> loader, LongSparseArray<MediaItem5> data) {
                host.onItemsLoaded(data);
            }

            @Override
            public Loader<LongSparseArray<MediaItem5>> onCreateLoader(int id, Bundle args) {
                return new MediaItemLoader(host.getContext());
            }

            // Nothing is cleared on reset, so the host keeps whatever array it last received.
            @Override
            public void onLoaderReset(Loader<LongSparseArray<MediaItem5>> loader) {
            }
        };
    }


    @Override
    public LongSparseArray<MediaItem5> loadInBackground(LongSparseArray<MediaItem5> previousState, int flags) {
        Cursor cursor = new QueryBuilder()
                .orderByAsc("media_item_id")
                .queryWithContext(getContext(), CollectionSortColumns.MEDIA_ITEMS.uri, MediaItem5.MEDIA_ITEM_KEY_COLUMNS);
        try {
            // The array is sized from the row count. Rows arrive in ascending id order, so each
            // append adds at the end of the sparse array.
            LongSparseArray<MediaItem5> mediaItems = new LongSparseArray<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaItem5 item = MediaItem5.fromCursorMinimal(cursor);
                mediaItems.append(item.getId(), item);
            }
            return mediaItems;
        } finally {
            // The cursor is closed in finally, so it is released even if a row fails to parse.
            cursor.close();
        }
    }

    public interface LoaderHost {
        void onItemsLoaded(LongSparseArray<MediaItem5> mediaList);

        Context getContext();

        LoaderManager getLoaderManager();
    }
}
