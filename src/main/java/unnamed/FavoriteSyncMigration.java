/*
 * Keeps a marked state on media rows in step with the upload settings. The settings are read once,
 * then one transaction builds two id sets: the ids that qualify under the settings, and the ids
 * currently marked. It unmarks the ids that are marked but no longer qualify, then marks the ids
 * that qualify but are not yet marked. Ids that are in both sets are left untouched.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Compares the ids that should be marked with the ids that are marked now and updates the difference.
 */
public final class FavoriteSyncMigration implements PaintFactory
{
    /**
     * Two-way set difference. For example, wanted {1, 2} and marked {2, 3} give added [1] and
     * removed [3], and id 2 is left as it is.
     */
    private void applyDiff(final SyncContext syncContext, final SyncPreparer syncPreparer, final SQLiteDatabase sqLiteDatabase, final SyncCallback syncCallback) {
        final HashSet<Long> queryLocalIds = this.queryLocalIds(syncContext.getDatabase(), syncPreparer);
        final HashSet<Long> queryIds = this.queryIds(syncContext.getDatabase());
        final ArrayList<Long> addedIds = new ArrayList<>();
        final ArrayList<Long> removedIds = new ArrayList<>();
        for (final Long id : queryLocalIds) {
            if (!queryIds.contains(id)) {
                addedIds.add(id);
            }
        }
        for (final Long id : queryIds) {
            if (!queryLocalIds.contains(id)) {
                removedIds.add(id);
            }
        }
        // Removals are written before additions. Each SyncHelper call is skipped when its list is
        // empty.
        if (removedIds.size() != 0) {
            SyncHelper.updateStateBits(sqLiteDatabase, syncCallback, removedIds, 0, 3);
        }
        if (addedIds.size() != 0) {
            SyncHelper.updateStateBits(sqLiteDatabase, syncCallback, addedIds, -1, 2);
        }
    }
    
    /**
     * The ids that are currently marked: rows whose STATUS passes hasFlags(2, 33).
     */
    public final HashSet<Long> queryIds(final SQLiteDatabase sqLiteDatabase) {
        return new HashSet<>(MediaColumns.query(sqLiteDatabase).where(MediaColumns.STATUS.hasFlags(2, 33)).queryLongList(MediaColumns.ID));
    }
    
    @Override
    public SyncResult createPaint(final SyncContext syncContext) {
        // The upload settings are read before the transaction, so the whole diff uses one snapshot
        // of them.
        final SyncPreparer syncPreparer = SyncPreparer.from(syncContext.getContext());
        syncContext.runInTransaction((database, callback) -> {
            this.applyDiff(syncContext, syncPreparer, database, callback);
        });
        // Ok is returned without reporting how many ids changed.
        return SyncResult.Ok;
    }
    
    public final HashSet<Long> queryLocalIds(final SQLiteDatabase sqLiteDatabase, final SyncPreparer syncPreparer) {
        // Photos contribute bit 1 and videos bit 2, so enabling both gives mask 3. The
        // MEDIA_TYPE.bitAnd(typeMask) filter keeps a row when its type shares any of these bits;
        // with only videos on (mask 2), a type-1 row is left out.
        int typeMask = syncPreparer.isUploadPhotos() ? 1 : 0;
        if (syncPreparer.isUploadVideos()) {
            typeMask |= 2;
        }
        // With no media type and no ion upload, the wanted set is empty, so applyDiff unmarks
        // every currently marked id.
        if (typeMask == 0 && !syncPreparer.isUploadIon()) {
            return new HashSet<Long>();
        }
        // The join can return one media id once for each folder item it belongs to; the HashSet
        // keeps each id only once.
        return new HashSet<>(MediaColumns.query(sqLiteDatabase).join(new Join(DeviceFolderItemsTable.table, DeviceFolderItemsTable.mediaItemIdColumn.eq(MediaColumns.ID))).where(MediaColumns.STATUS.hasFlags(4, 33).and(MediaColumns.MEDIA_TYPE.bitAnd(typeMask).notEq(0)).and(DeviceFolderItemsTable.stateColumn.hasFlags(32, 0))).queryLongList(MediaColumns.ID));
    }
}
