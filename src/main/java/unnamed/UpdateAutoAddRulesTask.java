package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a drive's auto-add rules: the dates its media are taken between and the tags that add
 * media to it. A tag rule the user adds is flagged 1 until the auto-add rules sync has sent it; a
 * rule the user takes away is deleted at once when it never reached the server, and otherwise
 * flagged 2, which hides it, until the sync has removed it there. Flag 0 is a rule the server has.
 */
public final class UpdateAutoAddRulesTask implements PaintFactory {

    public final UpdateAutoAddRulesAction args;

    public UpdateAutoAddRulesTask(UpdateAutoAddRulesAction args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long driveId = args.getDriveId();
        if (driveId == Long.MIN_VALUE) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            ContentValues dates = new ContentValues();
            dates.put("auto_add_start_date", args.getStartDate());
            dates.put("auto_add_end_date", args.getEndDate());
            db.update("mi_drives", dates, "mi_drive_id = ?", new String[]{String.valueOf(driveId)});
            updateTags(db, driveId);
            AppLog.info("UpdateAutoAddRules", "updated auto-add rules of midrive id=%d", driveId);
            callback.notifyChange(CollectionSortColumns.DRIVES.uri);
            callback.notifyChange(MediaTagProvider.TAGS_URI);
            callback.notifyItemType(ItemTypeRegistry.AUTO_ADD_RULES);
        });
        return SyncResult.Ok;
    }

    public final void updateTags(SQLiteDatabase db, long driveId) {
        Map<String, String> wanted = new HashMap<>();
        for (String name : args.getTagNames()) {
            wanted.put(CollectionSortColumns.normalizeTag(name), name);
        }
        try (Cursor cursor = db.query("mi_drive_tags", new String[]{"id", "normalized_name", "flags"},
                "mi_drive_id = ?", new String[]{String.valueOf(driveId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                String id = String.valueOf(cursor.getLong(0));
                int flags = cursor.getInt(2);
                if (wanted.remove(cursor.getString(1)) != null) {
                    if (flags == 2) {
                        setFlags(db, id, 1);
                    }
                } else if (flags == 1) {
                    db.delete("mi_drive_tags", "id = ?", new String[]{id});
                } else if (flags == 0) {
                    setFlags(db, id, 2);
                }
            }
        }
        for (Map.Entry<String, String> tag : wanted.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("mi_drive_id", driveId);
            row.put("flags", 1);
            row.put("normalized_name", tag.getKey());
            row.put("name", tag.getValue());
            db.insertOrThrow("mi_drive_tags", null, row);
        }
    }

    public static void setFlags(SQLiteDatabase db, String id, int flags) {
        ContentValues row = new ContentValues();
        row.put("flags", flags);
        db.update("mi_drive_tags", row, "id = ?", new String[]{id});
    }
}
