/*
 * Sends the challenge code, the sync service's notification token and the device id through the
 * two-factor API, then blocks until the reply arrives. On success it saves the device id with the
 * sync service and refreshes account info before posting SelectionMode.one(). On failure
 * updateSelection posts two() for a rejected code and three() for any other error, showing an
 * error dialog for those other errors, and the error is then logged by its kind. Code that waits
 * on key learns the result only from that bus entry.
 */
package unnamed;

import java.io.IOException;

/**
 * Submits a two-factor challenge code. The outcome is published on SharedValueBus under key, and the
 * task always returns Ok.
 */
public final class CompleteTfaSyncTask implements PaintFactory {
    public TfaChallengeApi tfaApi;
    public ActionRequestBuilder request;
    public String key;

    public CompleteTfaSyncTask(ActionRequestBuilder request, String key) {
        // The API is fetched once, when the task is built, and is reused by createPaint.
        tfaApi = ApiProvider.getUserService().getTfaChallengeApi();
        this.request = request;
        this.key = key;
    }

    /**
     * The device id is saved and account info refreshed before one() is posted, so the bus entry
     * is written last.
     */
    private SyncResult onChallengeCompleted(String accountName, SyncContext c, HttpResponse h) throws Exception {
        ApiProvider.getSyncService().setDeviceId(accountName);
        // If the refresh throws, the error leaves map and reaches onErrorReturn, which handles it
        // as a failure, so one() is never posted.
        new AccountInfoRefresher().createPaint(c);
        SharedValueBus.getInstance().put(key, SelectionMode.one());
        return SyncResult.Ok;
    }

    /**
     * The failure mode is published before the error is logged.
     */
    private SyncResult handleFailure(SyncContext c, Throwable t) throws Exception {
        updateSelection(c, t);

        String tag = "CompleteTFAChallengeSyncTask";
        // TokenChecker is tested first, so an error that is both a TokenChecker and an IOException
        // is logged as an invalid code.
        if (t instanceof TokenChecker) {
            AppLog.error(tag, "two-factor auth: invalid code", t);
        } else if (t instanceof IOException) {
            AppLog.info(tag, "two-factor auth: network error", t);
        } else if (t instanceof AuthException) {
            AuthException tp = (AuthException) t;
            AppLog.warn(tag, "two-factor auth: server error: %s", tp.getDetails());
        } else if (t instanceof UnexpectedResponseException) {
            UnexpectedResponseException tp = (UnexpectedResponseException) t;
            AppLog.error(tag, "two-factor auth: unexpected response: %s",
                    tp.getDetails());
        } else {
            AppLog.error(tag, "two-factor auth: unexpected error", t);
        }
        return SyncResult.Ok;
    }

    @Override
    public SyncResult createPaint(SyncContext c) {
        String code = request.getChallengeCode();
        String notificationJwt = ApiProvider.getSyncService().getToken();
        String deviceToken = request.getDeviceId();

        // blockingGet makes the call synchronous: the request runs on c's scheduler while the
        // calling thread waits for either branch's result.
        return (SyncResult) tfaApi.completeChallenge(code, notificationJwt, deviceToken)
                .map(h -> {
                    return onChallengeCompleted(deviceToken, c, h);
                })
                .onErrorReturn(t -> {
                    return handleFailure(c, t);
                })
                .subscribeOn(c.getScheduler())
                .blockingGet();
    }

    /**
     * A TokenChecker error posts two() and shows no dialog. An IOException shows the network
     * dialog and any other error shows the server dialog, and both of these post three().
     */
    public final void updateSelection(SyncContext c, Throwable t) {
        SelectionMode mode = SelectionMode.three();
        if (t instanceof TokenChecker) {
            mode = SelectionMode.two();
        } else {
            if (t instanceof IOException) {
                ErrorDialogs.showNetworkErrorDialog();
            } else {
                ErrorDialogs.showServerErrorDialog();
            }
        }

        SharedValueBus.getInstance().put(key, mode);
    }
}
