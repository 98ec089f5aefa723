package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the items of a tag, as the server lists them with their ids only, into the media items
 * table: rows with a listed file id are updated, unlisted items are inserted as not yet loaded,
 * and new rows are marked for a refresh of their details.
 */
public final class MediaItemListMerger extends MediaItemMerger<RemoteMediaItem> {

    public MediaItemListMerger(List<TagItemEntry> items) {
        super(indexByFileId(items));
    }

    /** Null entries are skipped, and a repeated file id keeps the last item. */
    public static Map<Long, RemoteMediaItem> indexByFileId(List<TagItemEntry> items) {
        HashMap<Long, RemoteMediaItem> indexed = new HashMap<>(items != null ? items.size() : 0);
        if (items != null) {
            for (TagItemEntry info : items) {
                if (info != null) {
                    RemoteMediaItem item = new RemoteMediaItem();
                    item.fileId = info.getFileId();
                    item.encodedOn = info.getEncodedOn();
                    item.mediaType = info.getMediaType();
                    indexed.put(item.fileId, item);
                }
            }
        }
        return indexed;
    }

    @Override
    public SqlExpression getSelection() {
        return MediaColumns.CLOUD_ID.in(getItemIds());
    }

    @Override
    public Long getMergeId(MediaFileInfo row) {
        return row.getCloudId();
    }

    @Override
    public RowBinder<RemoteMediaItem> createMerger(SyncCallback callback) {
        // A tag lists the account's own items, so each belongs to the signed-in account.
        for (RemoteMediaItem item : getItems().values()) {
            item.accountId = callback.syncManager.getActiveCloudId();
        }
        return new MediaRowWriter(callback, true);
    }

    @Override
    public void onMissingItem(long id, long mergeId) {
    }

    @Override
    public void onItemInserted(long id) {
        addSyncInfo(id);
    }
}
