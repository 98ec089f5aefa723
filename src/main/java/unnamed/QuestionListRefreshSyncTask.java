/*
 * Forces the question list to refresh. Inside a transaction it writes Long.MIN_VALUE to settings
 * key 20, then notifies the question-list item type.
 */
package unnamed;

public final class QuestionListRefreshSyncTask implements PaintFactory {
    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("ForceRefreshQuestionListSyncTask", "protect: force refresh questions list");
        context.runInTransaction((db, callback) -> {
            SettingsStore.setLongValue(db, 20L, Long.MIN_VALUE);
            callback.notifyItemType(ItemTypeRegistry.QUESTION_LIST);
        });
        return SyncResult.Ok;
    }
}
