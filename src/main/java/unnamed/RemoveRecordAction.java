package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Marks a top-level playlist with the given name as modified.
 */
public final class RemoveRecordAction implements PaintFactory, DatabaseAction {
    public final long id;
    public final String key;

    /**
     * @param id ID of the playlist.
     * @param key name of the playlist.
     */
    public RemoveRecordAction(long id, String key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        RowBuilder row = new RowBuilder();
        // The name is written with the same value it is matched on, so in effect only the dirty
        // flag changes.
        row.addString(MusicTable.nameColumn, key);
        row.addLong(MusicTable.dirtyColumn, 1L);

        // A row changes only if id, top-level parent (-1) and name all match. Otherwise nothing is
        // flagged or notified.
        if (MusicTable.table()
            .open(db)
            .where(MusicTable.idColumn.equal(id).and(MusicTable.parentColumn.equal(-1L).and(MusicTable.nameColumn.equalText(key))))
            .update(row)
            .execute() != 0) {
            callback.markChanged(ChangeFlags.PLAYLIST_CHANGED);
            callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
        }
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Ok is returned regardless of whether any row is updated later.
        context.enqueue(this);
        return SyncResult.Ok;
    }
}
