/*
 * Builds a request payload from RequestData and runs it through RequestExecutor. The outcome is
 * published under requestKey on SharedValueBus: the pending state on success, or state 2 with an
 * ErrorType on failure. createPaint returns Ok whatever the outcome.
 */
package unnamed;

import java.io.IOException;

public final class RequestSyncTask implements PaintFactory {
    public RequestData source;
    public String requestKey;

    public RequestSyncTask(RequestData source, String requestKey) {
        this.source = source;
        this.requestKey = requestKey;
    }

    private void onSuccess(Void result) {
        final ResultState state = ResultState.pending();
        SharedValueBus.getInstance().put(requestKey, state);
    }

    private void onFailure(boolean shouldNotify, Throwable error) {
        if (shouldNotify) {
            logError(error);
        }
        // The status comes from a Countable error, otherwise 404. For example, an IOException maps
        // through fromStatusCode(404).
        int count = error instanceof Countable ? ((Countable) error).getCount() : 404;
        final ErrorType errorType = ErrorType.fromStatusCode(count);
        final ResultState state = new ResultState(2, errorType);
        SharedValueBus.getInstance().put(requestKey, state);
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final String caption = source.getCaption();
        final String reason = source.getReason()  ;
        final String accountCaption = source.getAccountCaption();
        final String accountId = source.getAccountId();
        final String refId = source.getRefId();
        final String groupId = source.getGroupId();


        // Null account id and caption are sent as empty strings, while the other fields pass
        // through as given.
        final String safeAccountId = NullSafeStrings.nullToEmpty(accountId);
        final String safeAccountCaption = NullSafeStrings.nullToEmpty(accountCaption);


        final RequestPayload body = new RequestPayload.Builder()
                .setReason(reason, caption)
                .setRefId(refId, caption)
                .setGroup(groupId, source.getAcceptCaptions())
                .setAccountId(safeAccountId, caption)
                .setAccountCaption(safeAccountCaption, caption)
                .build();
        // Read once here, so the failure callback uses the value from the moment of sending.
        final boolean shouldNotify = source.shouldNotify();
        RequestExecutor.execute(context, body,
                (response) -> onSuccess(response),
                (error) -> onFailure(shouldNotify, error)
        );
        return SyncResult.Ok;
    }

    public final void logError(Throwable error) {
        // Network I/O failures show the network dialog, and every other error shows the server
        // dialog.
        if (error instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else {
            ErrorDialogs.showServerErrorDialog();
        }
    }
}
