package unnamed;

/**
 * A stored mi_drive_items row as a merge sees it: its row id and the media item it shows, if any.
 */
public final class MiDriveItemRow {

    public final long rowId;
    public final Long mediaId;

    public MiDriveItemRow(long rowId, Long mediaId) {
        this.rowId = rowId;
        this.mediaId = mediaId;
    }
}
