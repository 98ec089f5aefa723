/*
 * Reports, off the main thread, whether the media item row whose id equals albumId has a download
 * path. The loader re-registers on the media items URI, so changes there can trigger a new query.
 * startLoader restarts the fragment's loader under a fixed id and passes each result to the
 * callback, and destroyLoader tears down that same id.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

public class DownloadedItemLoader extends AsyncLoader<Boolean> {
    public final long albumId;

    public static void destroyLoader(Fragment fragment) {
        fragment.getLoaderManager().destroyLoader(R.id.media_view_downloaded_item_loader);
    }

    public static void startLoader(Fragment fragment, long albumId, ResultCallback<Boolean> callback) {
        // restartLoader drops any loader already under this id, so a new albumId replaces the
        // previous query instead of reusing its result.
        fragment.getLoaderManager().restartLoader(R.id.media_view_downloaded_item_loader, null,
                new LoaderManager.LoaderCallbacks<Boolean>() {
                    @Override
                    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                        return new DownloadedItemLoader(fragment.getContext(), albumId);
                    }

                    @Override
                    public void onLoadFinished(Loader<Boolean> loader, Boolean downloaded) {
                        callback.onResult(downloaded);
                    }

                    @Override
                    public void onLoaderReset(Loader<Boolean> loader) {
                    }
                });
    }

    public DownloadedItemLoader(Context context, long albumId) {
        super(context);
        this.albumId = albumId;
        // Watches the media items table so that changes to it can make this loader load again.
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    @Override
    public Boolean loadInBackground(Boolean preData, int offset) {
        return isDownloaded(albumId);
    }

    public final boolean isDownloaded(long albumId) {
        // Counts rows with this id and a non-null download path. A count above zero means
        // downloaded, and a missing row reads as false.
        return new ContentQuery(
                getContext(), CollectionSortColumns.MEDIA_ITEMS.uri)
                .where(MediaColumns.ID.eq(albumId)
                        .and(MediaColumns.DOWNLOAD_PATH.isNotNull()))
                .count() > 0;
    }
}
