/*
 * Loads the items matching a query and packs them into a single group of a completed
 * MediaItemResult, observing the media items collection URI.
 */
package unnamed;

import android.content.Context;

public class ItemListLoader extends AsyncLoader<MediaItemResult> {

    public final String query;

    public ItemListLoader(Context context, String str) {
        super(context);
        query = str;
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult oldData, int pageSize) {
        // Runs the shared-data loader synchronously on the current thread, with no old data and
        // the given page size.
        SharedData itemListResult = new SharedDataLoader(getContext(), query).loadInBackground(null, pageSize);
        MediaItemResult group = new MediaItemResult(10);
        MediaItemGroup resultHolder = new MediaItemGroup(itemListResult.collectionKey, null, false);
        for (MediaItem5 mediaItem : itemListResult.items) {
            resultHolder.getItems().add(group.createEntry(resultHolder, mediaItem));
        }
        group.groups.add(resultHolder);
        // All items sit in the one group, so the result is marked complete.
        group.complete = true;
        return group;
    }


    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Marks the content changed on each start.
        onContentChanged();
    }

}
