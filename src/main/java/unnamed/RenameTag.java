/*
 * Renames a tag locally when the new name is free or a merge was confirmed. Availability compares
 * normalized names and ignores the tag's own row. On success it sends a rename event, queues the
 * database update and, if an operation id is present, posts a result with flag false. When the
 * name is taken it only posts a result with flag true and changes nothing. Both paths return Ok.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RenameTag implements PaintFactory {
    public final TagRenameActionBuilder tagInfo;

    public RenameTag(TagRenameActionBuilder tagRenameAction) {
        this.tagInfo = tagRenameAction;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        if (this.tagInfo.isConfirmedMerge() || isNameAvailable(context, this.tagInfo.getTagId(), this.tagInfo.getName())) {
            MediaActionFactory.renameOp().proceed(this.tagInfo.getFromScreen()).send();
            createTag(context, this.tagInfo);
            if (this.tagInfo.getOperationId() != null) {
                SharedValueBus.getInstance().put(this.tagInfo.getOperationId(), new TagOperationResult(this.tagInfo.getTagId(), this.tagInfo.getName(), false));
            }
        } else if (this.tagInfo.getOperationId() != null) {
            SharedValueBus.getInstance().put(this.tagInfo.getOperationId(), new TagOperationResult(this.tagInfo.getTagId(), this.tagInfo.getName(), true));
        }
        return SyncResult.Ok;
    }

    public static boolean isNameAvailable(SyncContext context, long tagId, String name) {
        // Any row with the same normalized name but another id makes the name unavailable; if the
        // only matches are the tag's own row, the result is true.
        Cursor cursor = new QueryBuilder().whereStringEquals("tag_normalized_name", CollectionSortColumns.normalizeTag(name)).queryDatabase(context.getDatabase(), "tags", new String[]{"tag_id"});
        try {
            // The loop skips rows whose id equals tagId and stops at the first other id, which
            // falls through to return false after the cursor closes.
            do {
                if (!cursor.moveToNext()) {
                    return true;
                }
            } while (tagId == cursor.getLong(0));
        } finally {
            cursor.close();
        }
        return false;
    }

    public static void createTag(SyncContext context, TagRenameActionBuilder tagRenameActionBuilder) {
        final long tagId = tagRenameActionBuilder.getTagId();
        final String name = tagRenameActionBuilder.getName();
        final ContentValues values = new ContentValues();
        values.put("tag_name", name);
        values.put("tag_normalized_name", CollectionSortColumns.normalizeTag(name));
        values.put("tag_sync_name", Integer.valueOf(1));
        context.enqueue(new DatabaseAction() {
            @Override
            public void execute(SQLiteDatabase database, SyncCallback callback) {
                // whereStringIsNot means a rename to the exact stored name updates no row and
                // sends no notifications; a change in case alone still updates, since tag_name is
                // compared as stored.
                if (new QueryBuilder().whereLongEquals("tag_id", tagId).whereStringIsNot("tag_name", name).update(database, "tags", values) != 0) {
                    AppLog.info("RenameTag", "renamed tagId=%d to '%s'", tagId, name);
                    callback.notifyChange(CollectionSortColumns.TAGS.uri);
                    callback.notifyItemType(ItemTypeRegistry.RENAME_TAG);
                }
            }
        });
    }
}
