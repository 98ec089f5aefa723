/*
 * Background loader that builds a FolderItemsResult for one device folder: first the folder's name
 * query, then its matching media items in sort-key order. Hosts drive it through initLoader or
 * restartLoader. Their callbacks read the folder id and sort order from the host when the loader
 * is created and hand each finished result to host.deliverResult. The constructor registers the
 * folder, folder-items and media base URIs with observeUri.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.brirotix.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class FolderItemsLoader extends AsyncLoader<FolderItemsResult> {

    public final long folderId;
    public final int sortOrder;

    public FolderItemsLoader(
            final Context context,
            final long folderId,
            final int sortOrder) {
        super(context);
        this.folderId = folderId;
        this.sortOrder = sortOrder;

        observeUri(CollectionSortColumns.DEVICE_FOLDERS.uri);
        observeUri(CollectionSortColumns.DEVICE_FOLDER_ITEMS.uri);
        observeUri(MediaUris.getBaseUri());
    }

    public static LoaderManager.LoaderCallbacks createLoaderCallbacks(
            final FolderItemsHost host) {
        // Each call returns a new callbacks object bound to the given host; reset does nothing.
        return new LoaderManager.LoaderCallbacks<FolderItemsResult>() {

            @Override
            public void onLoadFinished(
                    final Loader<FolderItemsResult> loader,
                    final FolderItemsResult data) {
                host.deliverResult(data);
            }

            @Override
            public Loader<FolderItemsResult> onCreateLoader(
                    final int id, final Bundle args) {
                return new FolderItemsLoader(
                        host.getContext(),
                        host.getFolderId(),
                        host.getSortOrder());
            }

            @Override
            public void onLoaderReset(
                    final Loader<FolderItemsResult> loader) {
            }
        };
    }

    /**
     * Reuses an existing loader with this id, including the folder id and sort order it was
     * created with.
     */
    public static void initLoader(final FolderItemsHost host) {
        final int loaderId = R.id.loader_local_folder_items;
        final LoaderManager lm = host.getLoaderManager();
        lm.initLoader(loaderId, null, createLoaderCallbacks(host));
    }

    /**
     * Discards any loader with this id and creates one that reads the host's current folder id and
     * sort order.
     */
    public static void restartLoader(final FolderItemsHost host) {
        final int loaderId = R.id.loader_local_folder_items;
        final LoaderManager lm = host.getLoaderManager();
        lm.restartLoader(loaderId, null, createLoaderCallbacks(host));
    }

    @Override
    public FolderItemsResult loadInBackground(
            final FolderItemsResult previous, final int oldSize) {
        // previous and oldSize are unused. Each load starts from an empty result, and the name
        // query runs before the items query.
        final FolderItemsResult next = new FolderItemsResult();
        loadTitle(next);
        loadItems(next);
        return next;
    }

    public final void loadItems(final FolderItemsResult pendingResult) {
        final Uri uri = CollectionSortColumns.DEVICE_FOLDERS.childUri(folderId, "items");
        // The folder's items with a local copy (state bit 8) that are not protected (8192).
        SqlExpression selection = MediaColumns.STATE
                .hasFlags(8, 8192);

        // Zero means no filter. Any other value is a mask of the media types kept, not an ordering.
        if (sortOrder != 0) {
            selection = selection.and(MediaColumns.MEDIA_TYPE.bitAnd(sortOrder).notEq(0));
        }

        // A fresh list per load, keyed by item id.
        pendingResult.items = new IdIndexedList<MediaItem5>();

        // Rows come back ordered by ascending SORT_KEY and are added in that order.
        new ContentQuery(getContext(), uri)
                .where(selection)
                .orderBy(new OrderByClause(MediaColumns.SORT_KEY).asc())
                .observeList(new MediaFileInfo(MediaItem5.PROJECTION_COLUMNS_ARRAY))
                .map(MediaItem5::new)
                .forEach(new ResultCallback<MediaItem5>() {
                    @Override
                    public void onResult(final MediaItem5 item) {
                        pendingResult.items.addWithKey(item.getId(), item);
                    }
                }::onResult);
    }

    public final void loadTitle(final FolderItemsResult pendingResult) {
        // finished ends true only when the name query returns null. A non-null name sets it false
        // and is stored in errorMessage.
        pendingResult.finished = true;
        final Uri uri = CollectionSortColumns.DEVICE_FOLDERS.itemUri(folderId);
        final String msg = new ContentQuery(getContext(), uri)
                .queryString(DeviceFolderTable.NAME);

        if (msg != null) {
            pendingResult.finished = false;
            pendingResult.errorMessage = msg;
        }
    }

    public interface FolderItemsHost {

        Context getContext();
        LoaderManager getLoaderManager();
        long getFolderId();
        int getSortOrder();
        void deliverResult(FolderItemsResult data);
    }
}
