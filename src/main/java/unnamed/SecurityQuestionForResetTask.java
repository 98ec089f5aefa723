package unnamed;

import android.database.Cursor;

/**
 * Finds the question that the user must answer before the security code can be reset, and posts it
 * to SharedValueBus under the request id: the question's cloud id and title, or, when the user never set
 * a question, a result that sends the user straight to the reset. Null is posted when the question
 * is set but not among the stored ones.
 */
public final class SecurityQuestionForResetTask implements PaintFactory {

    public final String requestId;

    public SecurityQuestionForResetTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Setting 21 holds the cloud id of the question the user answered.
        long questionId = SettingsStore.getLongValueOrDefault(context.getDatabase(), 21L, Long.MIN_VALUE);
        LongStringHolder result;
        if (questionId == Long.MIN_VALUE) {
            result = new LongStringHolder(true);
        } else {
            result = null;
            try (Cursor cursor = context.getDatabase().query("security_questions", new String[]{"title"},
                    "cloudId = ?", new String[]{String.valueOf(questionId)}, null, null, null, "1")) {
                if (cursor.moveToFirst()) {
                    result = new LongStringHolder(questionId, cursor.getString(0));
                }
            }
        }
        AppLog.info("SecurityQuestionForResetTask", "protect: question for reset found=%b", result != null);
        SharedValueBus.getInstance().put(requestId, result);
        return SyncResult.Ok;
    }
}
