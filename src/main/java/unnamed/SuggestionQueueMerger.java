/*
 * Tidies the drive suggestions table in two steps, then logs the counts. It first deletes declined
 * suggestions below state 8. Then, unless some row is already in state 2 or 4, it moves the
 * lowest-id suggestion that is ignored or unanswered and below state 8 to state 2. Each step
 * notifies the suggestions URI only when it changed rows, and adds its row count to stats.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class SuggestionQueueMerger implements DatabaseAction {

    public static class MergeStats {

        public int deleted;
        public int heads;

        @Override
        public String toString() {
            return "{ deleted=" + deleted + " heads=" + heads + "}";
        }
    }

    /**
     * Never reset, so the counts add up over every execute call on the same instance.
     */
    public final MergeStats stats = new MergeStats();

    public SuggestionQueueMerger() {

    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        deleteUnusedSuggestions(db, callback);
        mergeHeads(db, callback);

        // log merge stats
        AppLog.info("SuggestionQueueMerger", "%s: merge stats=%s", SuggestionQueueMerger.class.getName(), stats);
    }

    /**
     * Deletes declined suggestions whose state is below 8.
     */
    public final void deleteUnusedSuggestions(SQLiteDatabase db, SyncCallback callback) {
        SqlExpression condition = DriveSuggestionsTable.userResponseColumn
                .eq(ReplyState.declined().value)
                .and(DriveSuggestionsTable.stateColumn.lessThan(8));

        int deleteCount = DriveSuggestionsTable.getTable().delete(db)
                .where(condition)
                .execute();

        if (deleteCount > 0) {
            callback.notifyChange(SuggestionsQuery.getUri());
        }
        stats.deleted += deleteCount;
    }

    /**
     * Moves the first open suggestion to state 2, unless a suggestion is already in state 2 or 4.
     */
    public final void mergeHeads(SQLiteDatabase db, SyncCallback callback) {
        // count() swaps the columns for count(*), and limit 1 still returns that single aggregate
        // row. For example, three rows in state 4 count 3, so isSending is true and no head is
        // moved.
        SqlExpression isSendingCondition = DriveSuggestionsTable.stateColumn.eq(2)
                .or(DriveSuggestionsTable.stateColumn.eq(4));

        // if any suggestion is in state 2 or 4, there is nothing to do
        boolean isSending = DriveSuggestionsTable.getTable().select(db)
                .where(isSendingCondition)
                .orderBy(new OrderByClause(DriveSuggestionsTable.idColumn).asc())
                .limit(1).count() > 0;
        if (isSending) {
            return;
        }

        // Only rows below state 8 whose response is ignored or none are candidates; declined rows
        // never qualify.
        SqlExpression stateCondition = DriveSuggestionsTable.stateColumn.lessThan(8)
                .and(DriveSuggestionsTable.userResponseColumn.eq(ReplyState.ignored().value)
                        .or(DriveSuggestionsTable.userResponseColumn.eq(ReplyState.none().value))
                );

        // otherwise, get first suggestion we haven't responded to
        SelectQuery first = DriveSuggestionsTable.getTable().select(db)
                .where(stateCondition)
                .orderBy(new OrderByClause(DriveSuggestionsTable.idColumn).asc())
                .limit(1)
                .columns(DriveSuggestionsTable.idColumn);

        // The subquery selects at most one id because of its limit 1, and that row's state is set
        // to 2.
        int updateCount = DriveSuggestionsTable.getTable().update(db)
                .setWhere(DriveSuggestionsTable.idColumn.in(first))
                .setValues(new RowBuilder().addEntry(DriveSuggestionsTable.stateColumn, JsonValue.ofLong(2)))
                .execute();

        if (updateCount > 0) {
            callback.notifyChange(SuggestionsQuery.getUri());
        }
        // Adds 0 when no candidate matched.
        stats.heads += updateCount;
    }
}
