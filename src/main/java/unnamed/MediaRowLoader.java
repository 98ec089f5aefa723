/*
 * Loads the container row for mediaId and the media items that belong to it into a
 * MediaItemResult. loadInBackground calls loadFirstRow, and calls attachItems only if that step
 * added a group, so the items always go into group 0. The descending field picks the sort
 * direction passed to the item provider, and setDescending changes it and reports a content
 * change. While the loader is started, a type 14 task for mediaId is registered with the shared
 * scheduler.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * Loads the first row of a collection and its media items.
 */
public class MediaRowLoader extends AsyncLoader<MediaItemResult>  {
    public final long mediaId;
    /**
     * Read by attachItems: true passes 1 to the provider, false passes -1.
     */
    public boolean descending;

    public final TaskScheduler scheduler = TaskScheduler.getInstance();

    public MediaRowLoader(final Context context, final long mediaId) {
        super(context);
        this.mediaId = mediaId;
        observeUri(CollectionUriBuilder.CONTENT_URI);
        observeUri(CollectionItemsContract.CONTENT_URI);
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    @Override
    public MediaItemResult loadInBackground(final MediaItemResult oldResult, int flags) {
        final MediaItemResult newResult = new MediaItemResult(6);

        loadFirstRow(newResult);
        // When the container query returns no row, groups stays empty, no items are loaded and
        // complete stays false.
        if (newResult.groups.size() > 0) {
            attachItems(newResult, (MediaItemGroup) newResult.groups.get(0));
        }
        return newResult;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        scheduler.addType14Task(this, mediaId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // Removes the task that onStartLoading added.
        scheduler.removeTask(this);
    }

    /**
     * Loads the 'first' entry for the collection.
     * @param result the result object to load data into.
     */
    public final void loadFirstRow(final MediaItemResult result) {
        Cursor cursor = null;
        try {
            cursor = new QueryBuilder().queryWithContext(getContext(), CollectionUriBuilder.buildUri(mediaId), MediaContainer.PROJECTION);
            // Only the first row of the cursor is read, even if the query returns more.
            if (cursor.moveToNext()) {
                final MediaContainer initialItem = MediaContainer.fromCursor(cursor);
                // result holder for the first row; its items are attached later
                final MediaItemGroup row = new MediaItemGroup(initialItem, null, false);
                row.itemCount = initialItem.getItemCount();
                result.groups.add(row);
                // complete is set only when a row was found.
                result.complete = true;
            }
        } finally {
            // The finally block closes the cursor even when reading the row throws.
            Utilities.closeQuietly(cursor);
        }
    }

    /**
     * Loads the set of MediaItems and attaches them to the row.
     */
    public final void attachItems(final MediaItemResult newResult, final MediaItemGroup holder) {
        // A null array from the provider leaves the row without items and without lookup maps.
        final MediaItem5[] items = MediaItemProvider.loadItems(getContext(), mediaId, descending ? 1 : -1);
        if (items != null) {
            holder.items.ensureCapacity(items.length);
            holder.entriesById = new HashMap<>(items.length);
            holder.entriesByRemoteId = new HashMap<>(items.length);
            for (int i = 0; i < items.length; i++) {
                final MediaItem5 item = items[i];
                // Each item is wrapped once, and that one entry is added to the list and to both
                // maps, so all three refer to the same objects.
                final TimelineEntry cell = newResult.createEntry(holder, item);
                holder.items.add(cell);
                holder.entriesById.put(item.getId(), cell);
                // If two items share a remote media item id, the later one replaces the earlier in
                // this map.
                holder.entriesByRemoteId.put(item.getMediaItemId(), cell);
            }
        }
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
        // Changing the order reports a content change, which is how the items come to be loaded
        // again in the new direction.
        onContentChanged();
    }
}
