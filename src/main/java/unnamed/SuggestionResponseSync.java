/*
 * Sends the user's pending answers to drive suggestions to the server, then updates the local
 * suggestions table as each one succeeds. createPaint keeps loading the rows that the state filter
 * selects and sends them one at a time. After each success the local update clears state flag 8 or
 * deletes the row, and the loop ends when a load comes back empty. The first non-Ok result stops
 * the whole run and leaves the rest pending.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SuggestionResponseSync implements PaintFactory {


    @Override
    public SyncResult createPaint(SyncContext context) {
        while (true) {
            List<PendingSuggestion> suggestions = loadPendingSuggestions(context);
            // Besides a failed sync, an empty load is the only way out of the loop.
            if (suggestions.size() == 0) {
                return SyncResult.Ok;
            }

            for (PendingSuggestion suggestion : suggestions) {
                SyncResult result = syncSuggestion(context, suggestion);
                if (result != SyncResult.Ok) {
                    return result;
                }
            }
            AppLog.warn(TAG, "synced suggestion data %d", suggestions.size());
        }
    }

    public final List<PendingSuggestion> loadPendingSuggestions(SyncContext context) {
        final List<PendingSuggestion> suggestions = new ArrayList<>();
        Column[] columns = new Column[] {
                DriveSuggestionsTable.cloudIdColumn,
                DriveSuggestionsTable.userResponseColumn
        };
        SQLiteDatabase database = context.getDatabase();
        // Rows are filtered with stateColumn.hasFlags(8, 0); only the cloud id and the user
        // response are read.
        DriveSuggestionsTable.getTable().select(database)
                .where(DriveSuggestionsTable.stateColumn.hasFlags(8, 0))
                .observeList(new CursorReader<>(columns))
                .forEach(item -> collectSuggestion(suggestions, item));
        return suggestions;
    }

    private void collectSuggestion(List list, CursorReader item) throws Exception {
        PendingSuggestion suggestion = new PendingSuggestion();
        suggestion.suggestionId = item.getLong(DriveSuggestionsTable.cloudIdColumn);
        suggestion.suggestionType = ReplyState.fromInt(item.getInt(DriveSuggestionsTable.userResponseColumn));
        list.add(suggestion);
    }

    public final SyncResult syncSuggestion(SyncContext context, PendingSuggestion suggestion) {
        // Blocks until the request finishes on the context's scheduler. Both the success and the
        // error path map to a SyncResult, so request errors are not thrown to the caller.
        return ApiProvider.getUserService().getMiDriveApi()
                .respondToSuggestion(suggestion.suggestionId, suggestion.suggestionType)
                .map(r -> handleSuccess(context, suggestion, r))
                .onErrorReturn(e -> handleFailure(context, suggestion, e))
                .subscribeOn(context.getScheduler())
                .blockingGet();
    }

    private SyncResult handleSuccess(SyncContext context, PendingSuggestion suggestion, Headers response) throws Exception {
        respondToSuggestion(context, suggestion);
        return SyncResult.Ok;
    }

    private SyncResult handleFailure(SyncContext context, PendingSuggestion suggestion, Throwable e) throws Exception {
        // Network, auth and unexpected-response errors return without touching the row, so it
        // stays pending for a later run.
        if (e instanceof IOException) {
            AppLog.warn(TAG, "network error", e);
            return SyncResult.NetworkError;
        }

        if (e instanceof AuthException) {
            AppLog.warn(TAG, "server error: %s", ((AuthException) e).getStatus());
            return SyncResult.ServerError;
        }

        if (e instanceof UnexpectedResponseException) {
            AppLog.error(TAG, "unexpected response: %s", ((UnexpectedResponseException) e).getStatus());
            return SyncResult.ServerError;
        }

        // Any other error is logged and the answer is applied locally as if it had succeeded, so
        // the row cannot stall the loop.
        AppLog.error(TAG, "unexpected error", e);
        respondToSuggestion(context, suggestion);
        return SyncResult.Ok;
    }

    public final void respondToSuggestion(SyncContext context, PendingSuggestion suggestion) {
        final long cloudId = suggestion.suggestionId;
        final ReplyState userResponse = suggestion.suggestionType;
        context.runInTransaction((database, callback) -> {
            final int rowsAffected;
            // An ignored answer keeps the row with flag 8 cleared and runs the queue merge; any
            // other answer deletes the row. The suggestions URI is notified only when a row
            // changed.
            if (userResponse.equals(ReplyState.ignored())) {
                rowsAffected = DriveSuggestionsTable.getTable().update(database)
                        .setValues(new RowBuilder().addEntry(DriveSuggestionsTable.stateColumn, DriveSuggestionsTable.stateColumn.bitAnd(~8)))
                        .setWhere(DriveSuggestionsTable.cloudIdColumn.eq(cloudId))
                        .execute();
                new SuggestionQueueMerger().execute(database, callback);
            }
            else {
                rowsAffected = DriveSuggestionsTable.getTable().delete(database)
                        .where(DriveSuggestionsTable.cloudIdColumn.eq(cloudId))
                        .execute();
            }

            if (rowsAffected > 0) {
                callback.notifyChange(SuggestionsQuery.getUri());
            }
        });
    }

    public final void deleteSuggestion(SyncContext context, PendingSuggestion suggestion) {
        final long cloudId = suggestion.suggestionId;
        context.runInTransaction((database, callback) -> {
            // The row is kept with its pending flag cleared. The queue merge runs even
            // when no row changed.
            final int rowsAffected = DriveSuggestionsTable.getTable().update(database)
                    .setValues(new RowBuilder().addEntry(DriveSuggestionsTable.stateColumn, DriveSuggestionsTable.stateColumn.bitAnd(~8)))
                    .setWhere(DriveSuggestionsTable.cloudIdColumn.eq(cloudId))
                    .execute();

            if (rowsAffected > 0) {
                callback.notifyChange(SuggestionsQuery.getUri());
            }
            new SuggestionQueueMerger().execute(database, callback);
        });
    }

    private static final String TAG = "SyncSuggestionUserResponse";

    /**
     * A pending answer: the suggestion's cloud id and the user's response as read from the table.
     */
    public class PendingSuggestion {

        public long suggestionId;
        public ReplyState suggestionType;
    }
}
