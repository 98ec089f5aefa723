/*
 * Marks one media row for a metadata refresh by setting bit 16 in its sync flags inside a database
 * task queued on the sync context. It then reports a media item update.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class MetadataPaintFactory implements PaintFactory {

  public final long mediaItemId;

  public MetadataPaintFactory(long mediaItemId) {
    this.mediaItemId = mediaItemId;
  }

  @Override
  public SyncResult createPaint(SyncContext context) {

    // The update runs at once as a database task, before createPaint reports Ok.
    context.enqueue(
        (database, result) -> refreshMetadata(database, result));

    return SyncResult.Ok;
  }

  private void refreshMetadata(SQLiteDatabase database, SyncCallback result) {

    // OR-ing keeps the other flag bits. rowCount is 0 when no row has this id, and the update
    // notice is sent anyway.
    int rowCount = MediaColumns.getTable()
        .update(database)
        .setValues(new RowBuilder().addComputed(MediaColumns.SYNC_FLAGS, flags -> flags.bitOr(16)))
        .setWhere(MediaColumns.ID.eq(mediaItemId))
        .execute();

    result.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPDATE);

    AppLog.info("RefreshMediaItem", "scheduled metadata refresh for media item id=%s updated=%s",
        mediaItemId, rowCount);
  }

}
