package unnamed;

import java.io.IOException;

/**
 * Turns two-factor authentication off for the account. The outcome is posted under the request
 * id: type one when it is off, type two when the server refused, type three after a network or
 * server error.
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
        String syncId = ApiProvider.getSyncService().getSyncId();
        ItemType result;
        try {
            HttpResponse response = authClient.enable(false, syncId, account.getDeviceId()).blockingGet();
            response.close();
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 204);
            AppLog.info("DisableTFASyncTask", "two-factor auth disabled");
            result = ItemType.ofTypeOne();
        } catch (AuthException e) {
            AppLog.warn("DisableTFASyncTask", "two-factor: refused", e);
            result = ItemType.ofTypeTwo();
        } catch (Exception e) {
            // A network failure shows the network dialog and anything else the server dialog.
            if (e instanceof IOException || e.getCause() instanceof IOException) {
                AppLog.warn("DisableTFASyncTask", "two-factor: network error", e);
                ErrorDialogs.showNetworkErrorDialog();
            } else {
                AppLog.error("DisableTFASyncTask", "two-factor: unexpected error", e);
                ErrorDialogs.showServerErrorDialog();
            }
            result = ItemType.ofTypeThree();
        }
        EventBus2.getInstance().put(requestId, result);
        return SyncResult.Ok;
    }
}
