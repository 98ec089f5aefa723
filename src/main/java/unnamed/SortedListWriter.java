package unnamed;

import java.util.Date;

/**
 * Merges one page of the server's sorted media list into the media items table. The list is
 * sorted by encodedOn, newest first, so the page stands for every cloud item of its file type
 * dated within the page's range: those rows that the page doesn't hold are gone from the server,
 * and their cloud copies are deleted. The first page (muted) also stands for everything newer, and
 * the last one (looping) for everything older.
 */
public final class SortedListWriter extends MediaItemMerger<RemoteMediaItem> {
    public final MediaItemQuery query;
    public final MediaRange range;

    /**
     * The server date of the response is not needed to merge the page.
     */
    public SortedListWriter(MediaListContainer container, MediaItemQuery query, Date serverDate, MediaRange range) {
        super(IdIndexedCursorLoader.indexByFileId(container != null && container.mediaList != null ? container.mediaList.mediaItems : null));
        this.query = query;
        this.range = range;
    }

    @Override
    public SqlExpression getSelection() {
        SqlExpression inRange = MediaColumns.CLOUD_ID.isNotNull();
        if (query.getFileType() != 0) {
            inRange = inRange.and(MediaColumns.MEDIA_TYPE.eq(query.getFileType()));
        }
        if (!range.isLooping()) {
            inRange = inRange.and(MediaColumns.ENCODED_ON.atLeast(range.getStartTime()));
        }
        if (!range.isMuted()) {
            inRange = inRange.and(MediaColumns.ENCODED_ON.atMost(range.getEndTime()));
        }
        return inRange.or(MediaColumns.CLOUD_ID.in(getItemIds()));
    }

    @Override
    public Long getMergeId(MediaFileInfo row) {
        return row.getCloudId();
    }

    /**
     * An id-only list carries just the lightweight fields.
     */
    @Override
    public RowBinder<RemoteMediaItem> createMerger(SyncCallback callback) {
        return new MediaRowWriter(callback, query.isIdOnly());
    }

    @Override
    public void onMissingItem(long id, long mergeId) {
        addDeleteCloudCopy(id);
    }

    /**
     * A row an id-only list inserts is marked for MediaItemUpdateTask (sync_flags bit 16), which
     * reads its details and marks it loaded, as HistoryLoader marks the rows a scan inserts.
     */
    @Override
    public void onItemInserted(long id) {
        if (query.isIdOnly()) {
            addUpdate(id);
        }
    }
}
