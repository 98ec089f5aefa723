package unnamed;

import java.io.IOException;

/**
 * Turns two-factor authentication off for the account. The outcome is posted under the request
 * id, as TfaDisableFragment reads it: one when it is off, three when the server refused the
 * password, four after a network or server error.
 */
public final class DisableTfaTask implements PaintFactory {

    public final ActionRequestBuilder account;
    public final String requestId;
    public final TwoFactorApi authClient;

    public DisableTfaTask(ActionRequestBuilder account, String requestId) {
        this.account = account;
        this.requestId = requestId;
        this.authClient = ApiProvider.getUserService().getTwoFactorApi();
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        String syncId = ApiProvider.getSyncService().getToken();
        IntValue result;
        try {
            HttpResponse response = authClient.enable(false, syncId, account.getDeviceId(), account.getPassword()).blockingGet();
            response.close();
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 204);
            AppLog.info("DisableTFASyncTask", "two-factor auth disabled");
            // The settings screen shows the account as the refresh brings it, as after a challenge.
            new AccountInfoRefresher().createPaint(context);
            result = IntValue.ofOne();
        } catch (Exception e) {
            // The server answers 403 to a wrong password. A network failure shows the network
            // dialog and anything else the server dialog.
            if (e.getCause() instanceof UnexpectedResponseException
                    && ((UnexpectedResponseException) e.getCause()).getStatusCode() == 403) {
                AppLog.warn("DisableTFASyncTask", "two-factor: refused", e);
                result = IntValue.ofThree();
            } else if (e instanceof IOException || e.getCause() instanceof IOException) {
                AppLog.warn("DisableTFASyncTask", "two-factor: network error", e);
                ErrorDialogs.showNetworkErrorDialog();
                result = IntValue.ofFour();
            } else {
                AppLog.error("DisableTFASyncTask", "two-factor: unexpected error", e);
                ErrorDialogs.showServerErrorDialog();
                result = IntValue.ofFour();
            }
        }
        SharedValueBus.getInstance().put(requestId, result);
        return SyncResult.Ok;
    }
}
