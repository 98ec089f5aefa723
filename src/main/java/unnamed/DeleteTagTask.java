package unnamed;

import android.content.ContentValues;

/**
 * Deletes a tag: it is marked at once, so it leaves the tag lists, and the tag sync deletes it on
 * the server and then drops its row.
 */
public final class DeleteTagTask implements PaintFactory {

    public final DeleteTagArgs args;

    public DeleteTagTask(DeleteTagArgs args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long tagId = args.getTagId();
        if (tagId == Long.MIN_VALUE) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            // State 2 is what SyncDeleteTagsOperation looks for.
            values.put("state", 2);
            int rows = new QueryBuilder()
                    .whereLongEquals("tag_id", tagId)
                    .update(db, "tags", values);
            if (rows != 0) {
                AppLog.info("DeleteTag", "deleting tagId=%d", tagId);
                callback.notifyChange(CollectionSortColumns.TAGS.uri);
                callback.notifyItemType(ItemTypeRegistry.DELETE_TAGS);
            }
        });
        return SyncResult.Ok;
    }
}
