/*
 * Sends one phone challenge for the account's primary number, rate-limited through a request time
 * kept in RequestPreferences. createPaint is the entry point: it creates the time store, turns
 * away a recent-primary account whose last request is too recent, records the time and calls
 * executeRequest, which blocks until the request ends. Outcomes reach the user through
 * notifications, dialogs and an ItemType status published on SharedValueBus under phoneNumber; the
 * task returns SyncResult.Ok on both success and failure.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.io.IOException;
import java.util.Date;

public final class ChangePrimaryNumberSyncTask implements PaintFactory {

    public ActionRequestBuilder account;
    public String phoneNumber;
    public AccountRepository apiClient;
    /**
     * This stays null until createPaint sets it, so isRequestAllowed must not run before then.
     */
    public RequestPreferences timeStore;

    public ChangePrimaryNumberSyncTask(ActionRequestBuilder account, String phoneNumber) {
        this.account = account;
        this.phoneNumber = phoneNumber;
        this.apiClient = ApiProvider.getUserService().getAccountRepository();
    }

    private SyncResult onRequestSuccess(final String formattedPhoneNumber, final SyncContext c, HttpResponse response) throws Exception {
        if (account.isRecentPrimary()) {
            showRecentSuccessNotification(c, PhoneNumbers.format(formattedPhoneNumber));
        } else {
            // For accounts without a recent primary, success is published as the first status type
            // under phoneNumber.
            SharedValueBus.getInstance().put(phoneNumber, ItemType.ofTypeOne());
        }
        return SyncResult.Ok;
    }

    private SyncResult onRequestError(final SyncContext c, Throwable e) throws Exception {
        updateStatus(c, e);

        if (e instanceof IOException) {
            AppLog.warn("ChangePrimaryNumberSyncTask", "two-factor: network error", e);
        } else if (e instanceof AuthException) {
            AppLog.warn("ChangePrimaryNumberSyncTask", "two-factor: server error: %s", ((AuthException) e).getError());
        } else if (e instanceof UnexpectedResponseException) {
            AppLog.error("ChangePrimaryNumberSyncTask", "two-factor: unexpected response: %s", ((UnexpectedResponseException) e).getResponse());
        } else {
            AppLog.error("ChangePrimaryNumberSyncTask", "two-factor: unexpected error", e);
        }

        return SyncResult.Ok;
    }

    public final boolean isRequestAllowed() {
        // Long.MIN_VALUE means that no request time has been stored yet.
        long priorTimeMils = timeStore.getPrimaryRequestTime();

        if (priorTimeMils == Long.MIN_VALUE) {
            return true;
        }

        Date requestDate = new Date(priorTimeMils);
        Date currentDate = new Date();
        Date nextRequestDate = DateMath.addTime(requestDate, 0, 0, 1);

        AppLog.info("ChangePrimaryNumberSyncTask", "two-factor auth: time differences between currentDate and nextRequestDate: %d ms", currentDate.getTime() - nextRequestDate.getTime());

        // A request is allowed only when now is strictly after the stored time plus the interval
        // that DateMath.addTime adds. The logged difference is negative while waiting, for example
        // -10000 when ten seconds remain.
        return nextRequestDate.compareTo(currentDate) < 0;
    }

    @Override
    public SyncResult createPaint(final SyncContext c) {
        timeStore = new RequestPreferences(c.getContext());

        if (account.isRecentPrimary() && !isRequestAllowed()) {

            c.getNotifications()
                    .setText(Text.ofResource(R.string.login_challenge_notification_error_pending))
                    .setType(2)
                    .show();

            return SyncResult.Ok;
        }

        // The time is stored before the request runs, so a request that fails also starts the
        // waiting interval.
        timeStore.setPrimaryRequestTime(
                new Date().getTime()
        );

        return executeRequest(c);
    }

    public final SyncResult executeRequest(SyncContext c) {
        final String normedPhone = PhoneNumbers.normalize(account.getPrimaryNumber());

        // blockingGet holds the calling thread until the request completes on the context's
        // scheduler. An exception thrown inside onRequestSuccess also ends up in onRequestError
        // through onErrorReturn.
        return apiClient
                .challengePhone(normedPhone)
                .map((HttpResponse response) -> onRequestSuccess(normedPhone, c, response))
                .onErrorReturn((Throwable e) -> onRequestError(c, e))
                .subscribeOn(c.getScheduler())
                .blockingGet();
    }

    public final void updateStatus(SyncContext c, Throwable e) {
        ItemType status;

        // A StatusCodeException only publishes the second status type. Every other error publishes
        // the third and also opens a network dialog for an IOException, or a server dialog
        // otherwise.
        if (e instanceof StatusCodeException) {
            status = ItemType.ofTypeTwo();
        } else {
            status = ItemType.ofTypeThree();

            if (e instanceof IOException) {
                ErrorDialogs.showNetworkErrorDialog();
            } else {
                ErrorDialogs.showServerErrorDialog();
            }
        }

        SharedValueBus.getInstance().put(phoneNumber, status);
    }

    public final void showRecentSuccessNotification(SyncContext c, String formattedPhoneNumber) {
        final Text t = Text.ofResource(R.string.login_challenge_notification_error_recent_successful,
                formattedPhoneNumber);

        c.getNotifications()
                .setText(t)
                .setType(2)
                .show();
    }
}
