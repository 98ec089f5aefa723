package unnamed;

/**
 * Ignores a drive suggestion: the answer is stored with the suggestion at once, and the
 * suggestion sync sends it to the server.
 */
public final class IgnoreSuggestionTask implements PaintFactory {

    public final SuggestionArgs args;

    public IgnoreSuggestionTask(SuggestionArgs args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long suggestionId = args.getItemId();
        context.runInTransaction((db, callback) -> {
            // State bit 8 marks an answer the server has not had yet.
            db.execSQL("UPDATE mi_drive_suggestions SET user_response = ?, state = state | 8,"
                            + " ignore_count = ignore_count + 1 WHERE id = ?",
                    new Object[]{ReplyState.ignored().value, suggestionId});
            callback.notifyChange(SuggestionsQuery.getUri());
            callback.notifyItemType(ItemTypeRegistry.SUGGESTION_RESPONSE);
        });
        return SyncResult.Ok;
    }
}
