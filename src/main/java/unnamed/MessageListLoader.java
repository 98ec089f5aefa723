package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the items the media viewer pages through when it opens from one of the item lists, newest
 * first, in one group. The type picks the list: 0 all items, 1 videos, 2 photos, 3 favorites, 4
 * protected items. Items of a similar stack show only when the stack is among the opened ones, and
 * cached ids, items that left the list while the viewer showed them, stay in it.
 */
public class MessageListLoader extends AsyncLoader<MediaItemResult> {

    public final int type;
    public final Set<Long> openedSimilarStacks;
    public final Set<Long> cachedMediaItemIds;

    public MessageListLoader(Context context, int type) {
        this(context, type, null, null);
    }

    public MessageListLoader(Context context, int type, Set<Long> openedSimilarStacks) {
        this(context, type, openedSimilarStacks, null);
    }

    public MessageListLoader(Context context, int type, Set<Long> openedSimilarStacks, Set<Long> cachedMediaItemIds) {
        super(context);
        this.type = type;
        this.openedSimilarStacks = openedSimilarStacks;
        this.cachedMediaItemIds = cachedMediaItemIds;
        observeUri(MediaUris.getBaseUri());
    }

    /**
     * Narrows the query to the type's list: videos and photos by media type, favorites by state
     * bit 128; protected items come from their own uri.
     */
    public final Uri applyListFilter(QueryBuilder query) {
        switch (type) {
            case 1:
                query.whereIntEquals(MediaColumns.MEDIA_TYPE.getName(), 2);
                break;
            case 2:
                query.whereIntEquals(MediaColumns.MEDIA_TYPE.getName(), 1);
                break;
            case 3:
                query.whereBitSet(MediaColumns.STATE.getName(), 128);
                break;
            case 4:
                return MediaUris.getProtectedItemsUri();
        }
        return MediaUris.getBaseUri();
    }

    @Override
    public MediaItemResult loadInBackground(MediaItemResult previous, int reasons) {
        // Tagged with the result type that the viewer's checks read (MediaPagerFragment's delete
        // and slideshow): the all-items list as 2, the others by their list type; 0 is the
        // viewer's empty result.
        MediaItemResult result = new MediaItemResult(type == 0 ? 2 : type);
        MediaItemGroup group = new MediaItemGroup(null, null, false);
        group.entriesById = new HashMap<>();
        group.entriesByRemoteId = new HashMap<>();
        result.groups.add(group);

        QueryBuilder query = new QueryBuilder().openGroup().whereIsNull(MediaColumns.SIMILAR_ITEM_ID.getName());
        if (openedSimilarStacks != null && !openedSimilarStacks.isEmpty()) {
            query.whereInCollection(MediaColumns.SIMILAR_ITEM_ID.getName(), openedSimilarStacks);
        }
        query.closeGroup().orderByDesc(MediaColumns.ENCODED_ON.getName());
        Uri listUri = applyListFilter(query);
        addItems(result, group, query.queryWithContext(getContext(), listUri, MediaItem5.MEDIA_ITEM_COLUMNS));

        Set<Long> missingIds = new HashSet<>();
        if (cachedMediaItemIds != null) {
            for (Long id : cachedMediaItemIds) {
                if (!group.entriesById.containsKey(id)) {
                    missingIds.add(id);
                }
            }
        }
        if (!missingIds.isEmpty()) {
            addItems(result, group, new QueryBuilder().whereInCollection(MediaColumns.ID.getName(), missingIds)
                    .queryWithContext(getContext(), MediaUris.getBaseUri(), MediaItem5.MEDIA_ITEM_COLUMNS));
        }
        result.complete = true;
        return result;
    }

    public final void addItems(MediaItemResult result, MediaItemGroup group, Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                MediaItem5 item = MediaItem5.fromCursor(cursor);
                TimelineEntry entry = result.createEntry(group, item);
                group.items.add(entry);
                group.entriesById.put(item.getId(), entry);
                group.entriesByRemoteId.put(item.getMediaItemId(), entry);
                group.itemCount++;
            }
        } finally {
            cursor.close();
        }
    }
}
