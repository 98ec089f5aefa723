/*
 * Marks requested media as protected and reports the outcome on SharedValueBus under the request
 * id. With setting 15 off it only posts a not-configured result. Otherwise it selects the given
 * ids whose OWNER_ID is -1, updates their state bits and ORs 32 into their sync flags in one
 * transaction, then counts how many still match FLAGS.hasFlags(0, 8) to report unprocessed items.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;

import java.util.Collection;

public final class ProtectMediaItemsTask implements PaintFactory {

  public final ProtectMediaItemsParams params;

  public ProtectMediaItemsTask(ProtectMediaItemsParams params) {
    this.params = params;
  }

  public final Collection<Long> queryItemIds(SQLiteDatabase db, long[] ids) {
    return MediaColumns.query(db)
        .where(MediaColumns.ID.in(ids)
        .and(MediaColumns.OWNER_ID.eq(-1L)))
        .queryLongList(MediaColumns.ID);
  }

  @Override
  public SyncResult createPaint(SyncContext c) {
    boolean protectedMediaAvailable = SettingsStore.getBooleanValueOrDefault(c.getDatabase(),
        15L, false);
    if (!protectedMediaAvailable) {
      AppLog.info("ProtectMediaItems", "protect: protected collection is not configured - aborting");
      SharedValueBus.getInstance().put(params.getRequestId(),
          new ProtectResult(0, false, true, false));
      return SyncResult.Ok;
    }
    // Ids are resolved before the transaction, so one set is updated, notified and counted.
    final Collection<Long> itemIds = queryItemIds(c.getDatabase(), params.getMediaIds());
    c.runInTransaction((db, callback) -> {
      SyncHelper.updateStateBits(db, callback, itemIds, -1, 8226);
      MediaColumns.getTable()
          .update(db)
          .setWhere(MediaColumns.ID.in(itemIds))
          .setValues(new RowBuilder().addComputed(MediaColumns.SYNC_FLAGS, expr -> expr.bitOr(32)))
          .execute();
      AppLog.info("ProtectMediaItems", "protected items: %s", itemIds.size());
      callback.notifyChange(MediaUris.getBaseUri());
      callback.notifyItemType(ItemTypeRegistry.PROTECT_MEDIA_ITEMS);
    });

    // The count runs after the transaction commits, so it sees the updated rows; any non-zero
    // count sets the unprocessed flag.
    int allItemsCount = itemIds.size();
    int processingItemsCount = MediaColumns.query(c.getDatabase())
        .where(MediaColumns.ID.in(itemIds)
            .and(MediaColumns.FLAGS.hasFlags(0, 8)))
        .count();

    boolean hasUnprocessedItems = processingItemsCount != 0;
    SharedValueBus.getInstance().put(params.getRequestId(),
        new ProtectResult(allItemsCount, true, false, hasUnprocessedItems));
    return SyncResult.Ok;
  }
}
