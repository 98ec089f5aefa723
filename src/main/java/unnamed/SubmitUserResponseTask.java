package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Records the user's answer to a drive suggestion and marks the suggestion for sending (state flag
 * 8); SuggestionResponseSync then sends it to the server.
 */
public final class SubmitUserResponseTask implements PaintFactory, DatabaseAction {

    public final UserResponseAction action;

    public SubmitUserResponseTask(UserResponseAction action) {
        this.action = action;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("SubmitUserResponse", "suggestion %s: %s", action.getRequestId(), action.getUserResponse());
        context.runInTransaction(this);
        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        SQLiteStatement update = db.compileStatement(
                "UPDATE mi_drive_suggestions SET user_response = ?, state = state | 8 WHERE cloudId = ?");
        try {
            update.bindLong(1, action.getUserResponse().value);
            update.bindLong(2, action.getRequestId());
            // An unknown suggestion changes nothing and nothing is sent.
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
