package unnamed;

/**
 * A stored mi_drive_items row as a merge sees it: its row id and the cloud id of the media item
 * it shows, if any, as the server names a page's cover (imgItemId).
 */
public final class MiDriveItemRow {

    public final long rowId;
    public final Long mediaId;
    /** Set once the merge met the item in the server's layout; unseen rows are deleted after. */
    public boolean seen;
    /** Set when the row's text card edit waits to be sent; the merge keeps its text and style. */
    public boolean textPending;

    public MiDriveItemRow(long rowId, Long mediaId) {
        this.rowId = rowId;
        this.mediaId = mediaId;
    }
}
