package unnamed;

import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;

/**
 * Takes the chosen media items out of the protected collection, as UnprotectAllOperation does for
 * all of them: the protected flag goes, the pending unprotect bit is set for the unprotect sync, and
 * the number of items changed is posted to SharedValueBus under the request id.
 */
public final class UnprotectMediaItemsTask implements PaintFactory {

    public final UnprotectMediaItemsParams params;

    public UnprotectMediaItemsTask(UnprotectMediaItemsParams params) {
        this.params = params;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Clears flag bit 8192 and sets protection bit 32 on the chosen rows that are still protected.
        RowBuilder updater = new RowBuilder()
                .addComputed(MediaColumns.STATE, expr -> expr.bitAnd(~8192))
                .addComputed(MediaColumns.SYNC_FLAGS, expr -> expr.bitOr(32));
        SqlExpression selection = MediaColumns.ID.in(params.getMediaIds())
                .and(MediaColumns.STATE.hasFlags(8192, 0));
        int updates = context.runTask((db, callback) -> {
            int count = MediaColumns.getTable()
                    .update(db)
                    .setWhere(selection)
                    .setValues(updater)
                    .execute();
            AppLog.info("UnprotectMediaItems", "protect: unprotected items: %s", count);
            if (count != 0) {
                callback.notifyChange(MediaUris.getBaseUri());
                callback.notifyItemType(ItemTypeRegistry.UNPROTECT_MEDIA_ITEMS);
            }
            return count;
        });
        SharedValueBus.getInstance().put(params.getRequestId(), updates);
        return SyncResult.Ok;
    }
}
