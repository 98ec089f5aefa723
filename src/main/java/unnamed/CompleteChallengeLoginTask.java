/*
 * Sends the stored challenge's code, login and credential to the login API on the sync context's
 * scheduler and blocks until it answers, so createPaint returns only once the outcome is known.
 * The outcome reaches the view as a SelectionMode put under accountKey on SharedValueBus: one()
 * after completeLogin starts a session, two() when the code is rejected with
 * HttpNotFoundException, and three() for a missing account id or any other error, each non-success
 * case also showing a dialog.
 */
package unnamed;

import java.io.IOException;

public final class CompleteChallengeLoginTask implements PaintFactory {
    /**
     * Resolved when the task is constructed, since field initializers run before the constructor
     * body.
     */
    public ChallengeLoginApi loginService = ApiProvider.getUserService().getLoginApi();
    public ChallengeLoginData challenge;
    public String accountKey;

    public CompleteChallengeLoginTask(final ChallengeLoginData challenge,
                                     final String accountKey) {
        this.challenge = challenge;
        this.accountKey = accountKey;
    }

    @Override
    public SyncResult createPaint(final SyncContext syncContext) {
        // Both handlers return SyncResult.Ok; success or failure reaches the view only through
        // SharedValueBus and dialogs.
        return (SyncResult) loginService.completeChallenge(challenge.getCode(), challenge.getLogin(), challenge.getCredential())
                .map(result -> {
                    // A reply can succeed yet carry no account id; only a non-null id lets the
                    // session start.
                    final Long userId = result.getAccountId();
                    if (userId != null) {
                        completeLogin(result);
                    } else {
                        // the response carries no cloud id
                        SharedValueBus.getInstance().put(accountKey, SelectionMode.three());
                        ErrorDialogs.showServerErrorDialog();
                        AppLog.error("CompleteChallengeLoginSyncTask", "two-factor auth: user cloud id is null");
                    }
                    return SyncResult.Ok;
                })
                .onErrorReturn(error -> {
                    // Runs first for every error, so the view gets its state and any dialog before
                    // the type-specific logging below.
                    reportError(syncContext, error);
                    if(error instanceof HttpNotFoundException) {
                        // invalid code error, report only to the view
                        AppLog.error("CompleteChallengeLoginSyncTask", "two-factor auth: invalid code", error);
                        return SyncResult.Ok;
                    }
                    if(error instanceof IOException) {
                        AppLog.warn("CompleteChallengeLoginSyncTask", "two-factor auth: network error", error);
                    } else if(error instanceof AuthException) {
                        AppLog.warn("CompleteChallengeLoginSyncTask",
                                "two-factor auth: server error: %s",
                                ((AuthException) error).getError());
                    } else if(error instanceof UnexpectedResponseException) {
                        AppLog.error("CompleteChallengeLoginSyncTask",
                                "two-factor auth: unexpected response: %s",
                                ((UnexpectedResponseException) error).getResponse());
                    } else {
                        AppLog.error("CompleteChallengeLoginSyncTask", "two-factor auth: unexpected error", error);
                    }
                    return SyncResult.Ok;
                })
                .subscribeOn(syncContext.getScheduler())
                .blockingGet();
    }

    public final void reportError(SyncContext syncContext, Throwable error) {
        // Starts as three(), so every error other than HttpNotFoundException ends in the same view
        // state; an IOException differs only in showing the network dialog instead of the server
        // one.
        SelectionMode result = SelectionMode.three();

        if (error instanceof HttpNotFoundException) {
            result = SelectionMode.two();
            // invalid code error, report only to the view
        } else if (error instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else  {
            ErrorDialogs.showServerErrorDialog();
        }
        SharedValueBus.getInstance().put(accountKey, result);
    }

    /**
     * Called only after the account id was checked to be present; the whole login response goes to
     * startSession.
     */
    public final void completeLogin(LoginResponse login) {
        // The session starts for the challenge's login; the profile id and title become the
        // client's id and title.
        final DriveItemInfo item = new DriveItemInfo.Builder()
                .withId(challenge.getProfileId())
                .withTitle(challenge.getProfileTitle())
                .build();
        // The current client must be a BaseApiClient, or the cast throws ClassCastException before
        // any session starts.
        final BaseApiClient client = (BaseApiClient) ApiProvider.getInstance().getCurrentClient();
        client.startSession(login, new TokenBundle.Builder().user(UserId.of(challenge.getLogin())).item(item));
        // update view models
        SharedValueBus.getInstance().put(accountKey, SelectionMode.one());
    }

}
