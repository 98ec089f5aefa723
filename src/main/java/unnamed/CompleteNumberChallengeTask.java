/*
 * Completes a phone-number challenge for one account and records the outcome as a SelectionMode
 * posted to SharedValueBus under accountId. createPaint reads the code from the session and sends
 * it through the account repository. On success it refreshes the account and posts mode one. Any
 * error goes to onError, which posts a failure mode, may show an error dialog and logs by
 * exception type. The chain runs on the sync context's scheduler, the caller waits for it, and
 * SyncResult.Ok comes back on both paths.
 */
package unnamed;

import java.io.IOException;

public final class CompleteNumberChallengeTask implements PaintFactory {
    public AccountRepository tasks = ApiProvider.getUserService().getAccountRepository();
    public String accountId;
    public ActionRequestBuilder session;

    public CompleteNumberChallengeTask(ActionRequestBuilder session, String accountId) {
        this.session = session;
        this.accountId = accountId;
    }

    private SyncResult completeChallenge(Account account) throws Exception {
        AccountInfoRefresher.refreshAccount(account.account);
        SharedValueBus.getInstance().put(accountId, SelectionMode.one());
        return SyncResult.Ok;
    }

    /**
     * Calls reportFailure before logging, so the mode and any dialog are set whichever log branch
     * runs; the first matching exception type picks the message.
     */
    private SyncResult onError(SyncContext t, Throwable e) throws Exception {
        reportFailure(t, e);

        if (e instanceof HttpNotFoundException) {
            AppLog.error("CompleteNumberChallengeSyncTask", "two-factor auth: invalid code", e);
        } else if (e instanceof IOException) {
            AppLog.warn("CompleteNumberChallengeSyncTask", "two-factor auth: network error", e);
        } else if (e instanceof AuthException) {
            AppLog.warn("CompleteNumberChallengeSyncTask", "two-factor auth: server error: %s", ((AuthException) e).getError());
        } else if (e instanceof UnexpectedResponseException) {
            AppLog.error("CompleteNumberChallengeSyncTask", "two-factor auth: unexpected response: %s", ((UnexpectedResponseException) e).getResponse());
        } else {
            AppLog.error("CompleteNumberChallengeSyncTask", "two-factor auth: unexpected error", e);
        }
        return SyncResult.Ok;
    }


    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        String challengeCode = session.getChallengeCode();

        // blockingGet makes the calling thread wait, and onErrorReturn turns any failure,
        // including one thrown inside map, into the onError result.
        return tasks.completePhone(challengeCode)
                .map(account -> completeChallenge(account))
                .onErrorReturn(e -> onError(syncContext, e))
                .subscribeOn(syncContext.getScheduler())
                .blockingGet();
    }

    /**
     * An HttpNotFoundException posts invalidCode and shows no dialog. Network errors and other
     * errors show a dialog and post failed. A mode is always posted for accountId.
     */
    public final void reportFailure(SyncContext context, Throwable e) {
        // Mode three is the default for every error that is not an HttpNotFoundException.
        SelectionMode mode = SelectionMode.three();
        if (e instanceof HttpNotFoundException) {
            mode = SelectionMode.two();
        } else if (e instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else {
            ErrorDialogs.showServerErrorDialog();
        }

        SharedValueBus.getInstance().put(this.accountId, mode);
    }
}
