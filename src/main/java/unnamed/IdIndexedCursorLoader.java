package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges a list of server media items, indexed by file id, into the media items table: rows with a
 * listed file id are updated, unlisted items are inserted.
 */
public final class IdIndexedCursorLoader extends MediaItemMerger<RemoteMediaItem> {

    public IdIndexedCursorLoader(List<RemoteMediaItem> items) {
        super(indexByFileId(items));
    }

    /** Null entries are skipped, and a repeated file id keeps the last item. */
    public static Map<Long, RemoteMediaItem> indexByFileId(List<RemoteMediaItem> items) {
        HashMap<Long, RemoteMediaItem> indexed = new HashMap<>(items != null ? items.size() : 0);
        if (items != null) {
            for (RemoteMediaItem item : items) {
                if (item != null) {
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
        return new MediaRowWriter(callback, false);
    }

    @Override
    public void onMissingItem(long id, long mergeId) {
    }

    @Override
    public void onItemInserted(long id) {
    }
}
