/*
 * Runs a sync step that enables two-factor authentication for an account. createPaint first
 * switches the current user to the account's primary number if it differs. For a recent primary
 * account, it then refuses a new request until the stored request time plus the DateMath offset
 * has passed. Otherwise it stores the new request time, and runLogin calls the enable API and
 * blocks for the result. Outcomes are published on SharedValueBus under accountId, errors also
 * show dialogs, and every path shown returns SyncResult.Ok.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class TwoFactorEnableTask implements PaintFactory {

    public ActionRequestBuilder account;
    /**
     * Created anew in each createPaint call before canRequestAgain reads it.
     */
    public RequestPreferences requestTimer;
    public TwoFactorApi authClient;
    public String accountId;

    public TwoFactorEnableTask(ActionRequestBuilder account, String id) {
        this.account = account;
        this.accountId = id;
        this.authClient = ApiProvider.getUserService().getTwoFactorApi();
    }

    /**
     * Combines a random UUID and the current epoch millis into device-<uuid>-<millis>.
     */
    public static String generateDeviceId() {
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String baseString = String.format(Locale.US, "device-%1$s-%2$s", uuid, timestamp);
        return baseString;
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        requestTimer = new RequestPreferences(syncContext.getContext());
        // make sure that the UserState with correct account (primary/secondary) is current
        String toPhone = PhoneNumbers.normalize(account.getPrimaryNumber());
        if (!NullSafe.equalsSafe(UserState.getInstance().getAccountDetails().getPhone(), toPhone)) {
            String token = account.getPassword();
            ChangeAccountRequest req = new ChangeAccountRequest.Builder().setCredentials(toPhone, token).build();
            // op is read right after changeAccount returns, so only a success callback run before
            // that return counts; a failed switch ends the step with Ok.
            OperationResult op = OperationResult.failed();
            AccountSwitcher.changeAccount(syncContext, req, (r) -> op.set(OperationResult.succeeded()), (e) -> onChangeAccountError(op, e));
            if (op.equals(OperationResult.failed())) {
                return SyncResult.Ok;
            }
        }
        // A recent primary account in its waiting period gets a pending-request notification
        // instead of a new request.
        if (account.isRecentPrimary() && !canRequestAgain()) {
            syncContext.getNotifications()
                    .setText(Text.ofResource(R.string.login_challenge_notification_error_pending))
                    .setType(2)
                    .show();
            return SyncResult.Ok;
        }
        // The request time is saved before the call, so a failed call still starts the wait.
        requestTimer.setPrimaryRequestTime(new Date().getTime());
        return runLogin(syncContext);
    }

    public final void reportStatus(Throwable throwable) {
        ItemType type = ItemType.ofTypeThree();
        // Status-code errors publish type two; network errors show the network dialog and all
        // others the server dialog, both publishing type three.
        if (throwable instanceof StatusCodeException) {
            type = ItemType.ofTypeTwo();
        } else if (throwable instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else {
            ErrorDialogs.showServerErrorDialog();
        }
        SharedValueBus.getInstance().put(accountId, type);
    }

    public final SyncResult runLogin(SyncContext ctx) {
        String syncId = ((ApiClient) ApiProvider.getApi()).getDeviceId();
        String deviceId = account.getDeviceId();
        // Success and failure both map to SyncResult.Ok, and blockingGet waits on the calling
        // thread for the call subscribed on the sync scheduler.
        return authClient.enable(true, syncId, deviceId)
          .map((w) -> onEnableSuccess(ctx, w.headers()))
          .onErrorReturn(this::onEnableError)
          .subscribeOn(ctx.getScheduler())
          .blockingGet();
    }

    private void onChangeAccountError(OperationResult op, Throwable e) {
        reportStatus(e);
        AppLog.warn("EnableTFASyncTask", "two-factor: change account error", e);
        op.set(OperationResult.failed());
    }

    private SyncResult onEnableSuccess(SyncContext syncContext, Headers headers) throws Exception {
        // A recent primary account gets a notification with the formatted phone; others publish
        // type one for accountId.
        if (account.isRecentPrimary()) {
            showRecentSuccess(syncContext, PhoneNumbers.format(UserState.getInstance().getAccountDetails().getPhone()));
        } else {
            SharedValueBus.getInstance().put(accountId, ItemType.ofTypeOne());
        }
        return SyncResult.Ok;
    }

    private SyncResult onEnableError(Throwable throwable) throws Exception {
        reportStatus(throwable);
        if (throwable instanceof IOException) {
            AppLog.warn("EnableTFASyncTask", "two-factor: network error", throwable);
        } else if (throwable instanceof AuthException) {
            AppLog.warn("EnableTFASyncTask", "two-factor: server error: %s", ((AuthException) throwable).getError());
        } else if (throwable instanceof UnexpectedResponseException) {
            AppLog.error("EnableTFASyncTask", "two-factor: unexpected response: %s", ((UnexpectedResponseException) throwable).getResponse());
        } else {
            AppLog.error("EnableTFASyncTask", "two-factor: unexpected error", throwable);
        }
        return SyncResult.Ok;
    }

    public final void showRecentSuccess(SyncContext syncContext, String number) {
        Text text = Text.ofResource(R.string.login_challenge_notification_error_recent_successful, number);
        syncContext.getNotifications()
                .setText(text)
                .setType(2)
                .show();
    }

    public final boolean canRequestAgain() {
        long mLastPrimaryRequestTime = requestTimer.getPrimaryRequestTime();
        // Long.MIN_VALUE marks that no request was stored, so a request is allowed.
        if (mLastPrimaryRequestTime == Long.MIN_VALUE) {
            return true;
        }
        Date lastRequestDate = new Date(mLastPrimaryRequestTime);
        Date currentDate = new Date();
        Date nextRequestDate = DateMath.addTime(lastRequestDate, 0, 0, 1);
        long delta = currentDate.getTime() - nextRequestDate.getTime();
        AppLog.info("EnableTFASyncTask", "two-factor auth: time differences between currentDate " +
                "and nextRequestDate: %d ms", delta);
        // True only once nextRequestDate lies strictly before now; the logged delta is then
        // positive, so 5000 means 5 seconds past.
        return nextRequestDate.compareTo(currentDate) < 0;
    }
}
