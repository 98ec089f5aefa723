package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Database action that stores the protected items the server listed: they are merged into the
 * media items by file id and marked protected (state bit 8192), which the protected items list
 * shows.
 */
public final class ProtectedItemList implements DatabaseAction {

    public final List<RemoteMediaItem> items;

    public ProtectedItemList(List<RemoteMediaItem> items) {
        this.items = items;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        IdIndexedCursorLoader merger = new IdIndexedCursorLoader(items);
        merger.execute(db, callback);
        SyncHelper.updateStateBits(db, callback, merger.getMergedIds().values(), 8192, 8192);
    }
}
