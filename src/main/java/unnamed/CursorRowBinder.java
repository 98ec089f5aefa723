package unnamed;

import java.io.File;

/**
 * Merges an item that the device's media store scan found into its media_items row: the media
 * store id that the scan matches rows by, the file's local path, type, dimensions and duration,
 * the loaded mark that UpgradeV6 gives local items, and the local copy bits (4 and 8) of the
 * state, which UpgradeV18 sets for every row that has a local item. The other state bits, and the name and date a row already holds, stay as they are.
 */
public final class CursorRowBinder implements RowBinder<CursorMediaItem> {

    @Override
    public Column[] getColumns() {
        // Written on every merge and read back from the stored row; every column here is set on
        // each fillRow call, since one record is reused for all rows.
        return new Column[]{MediaColumns.MEDIA_STORE_ID,
                MediaColumns.STATE,
                MediaColumns.IS_LOADED,
                MediaColumns.METADATA_FLAGS,
                MediaColumns.LOCAL_FILE_PATH,
                MediaColumns.FILE_NAME,
                MediaColumns.ENCODED_ON,
                MediaColumns.MEDIA_TYPE,
                MediaColumns.WIDTH,
                MediaColumns.HEIGHT,
                MediaColumns.DURATION,
                MediaColumns.OWNER_ID};
    }

    @Override
    public Column[] getIndexes() {
        // fillRow reads nothing beyond the columns it writes.
        return new Column[0];
    }

    @Override
    public void fillRow(MediaItemEntity record, CursorMediaItem item, MediaFileInfo existingItem) {
        int state = existingItem != null ? existingItem.getState() : 0;
        record.setMediaStoreId(item.getId());
        record.setState(state | 12);
        // The file on the device is all a row needs to be shown, as UpgradeV6 marks local items.
        record.setFullyLoaded(true);
        // This day's dates match rows by these flags, which a NULL never matches.
        record.setFlags(existingItem != null ? existingItem.getFlags() : 0);
        record.setLocalFilePath(item.getPath());
        // A row that came from the cloud keeps its own name and date; a new row takes the file's.
        String fileName = existingItem != null ? existingItem.getFileName() : null;
        record.setFileName(fileName != null ? fileName : new File(item.getPath()).getName());
        long encodedOn = existingItem != null ? existingItem.getEncodedOn() : 0;
        record.setEncodedOn(encodedOn != 0 ? encodedOn : item.getDateTaken());
        record.setMediaType(item.getMediaType());
        record.setWidth(item.getWidth());
        record.setHeight(item.getHeight());
        record.setDuration(item.getDuration());
        // A file on the device is the user's own, as UpgradeV6 marks local items (owner -1).
        record.setAccountId(-1L);
    }
}
