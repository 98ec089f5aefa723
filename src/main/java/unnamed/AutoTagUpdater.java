package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * After a tag's items changed, brings the item count and preview item of every tag whose items the
 * phone holds (state bit 4) up to date with the media_item_tags rows: the preview is the tag's
 * newest item by sort date. The other tags keep the cloud's count (TagSyncWriter).
 */
public final class AutoTagUpdater {

    public static final String UPDATE_SQL = "update tags set"
            + " tag_items_count = (select count(*) from media_item_tags"
            + " where media_item_tag_tag_id = tags.tag_id),"
            + " preview_media_item_id = (select media_item_tag_media_item_id from media_item_tags"
            + " join media_items on media_item_id = media_item_tag_media_item_id"
            + " where media_item_tag_tag_id = tags.tag_id"
            + " order by media_item_sort_date desc limit 1)"
            + " where state & 4 != 0";

    public void update(SQLiteDatabase db, SyncCallback callback) {
        try (SQLiteStatement statement = db.compileStatement(UPDATE_SQL)) {
            if (statement.executeUpdateDelete() != 0) {
                callback.notifyChange(CollectionSortColumns.TAGS.uri);
            }
        }
    }
}
