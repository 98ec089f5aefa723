package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Handles the user's answer to a drive suggestion notification. Dismissing it records the
 * suggestion as ignored and marks it for sending (state flag 8); opening it leaves the suggestion
 * to the screen it opens.
 */
public final class SuggestionNotificationTask implements PaintFactory, DatabaseAction {

    public final SuggestionArgs args;

    public SuggestionNotificationTask(SuggestionArgs args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        if (args.isDismissed()) {
            context.runInTransaction(this);
        }
        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        SQLiteStatement update = db.compileStatement(
                "UPDATE mi_drive_suggestions SET user_response = ?, state = state | 8 WHERE id = ?");
        try {
            update.bindLong(1, ReplyState.ignored().value);
            update.bindLong(2, args.getItemId());
            if (update.executeUpdateDelete() == 0) {
                return;
            }
        } finally {
            update.close();
        }
        callback.notifyChange(SuggestionsQuery.getUri());
        callback.notifyItemType(ItemTypeRegistry.SUGGESTION_RESPONSE);
    }
}
