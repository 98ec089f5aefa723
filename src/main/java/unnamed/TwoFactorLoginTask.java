/*
 * Runs one two-factor challenge request as a sync job: it stores when the request was made for the
 * primary or backup account, then calls startChallenge on the login API and blocks on the sync
 * context's scheduler until it answers. Success sets verified; a failure is logged and reported
 * through a notification or an error dialog chosen by exception type. Both paths return
 * SyncResult.Ok, so callers read isVerified to learn the outcome.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.io.IOException;
import java.util.Date;

public final class TwoFactorLoginTask implements PaintFactory {

    /**
     * False until a challenge is accepted, and nothing here sets it back.
     */
    public boolean verified;
    public AccountType account;
    public String email;
    public String password;

    public TwoFactorLoginTask(AccountType account, String email, String password) {
        this.account = account;
        this.email = email;
        this.password = password;
    }

    private SyncResult onChallengeAccepted(ChallengeResponse data) throws Exception {
        verified = true;
        return SyncResult.Ok;
    }

    private SyncResult onChallengeError(SyncContext context, Throwable exception) throws Exception {
        AppLog.exception("StartChallengeLoginSyncTask", "two-factor auth: on error occurs", exception);
        showErrorNotification(context, exception);
        return SyncResult.Ok;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        return runLogin(context);
    }

    public final void showErrorNotification(SyncContext context, Throwable error) {
        // A StatusCodeException shows a type 2 notification, an IOException the network error
        // dialog, and any other error the server error dialog.
        if (error instanceof StatusCodeException) {
            context
                .getNotifications()
                .setText(Text.ofResource(R.string.login_challenge_notification_error_recent_failed))
                .setType(2)
                .show();
        } else if (error instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else {
            ErrorDialogs.showServerErrorDialog();
        }
    }

    public final SyncResult runLogin(SyncContext context) {
        final RequestPreferences requestPrefs = new RequestPreferences(context.getContext());

        // Any account other than the primary one has its request time stored as the backup time.
        if (account.equals(AccountType.getPrimary())) {
            requestPrefs.setPrimaryRequestTime(new Date().getTime());
        } else {
            requestPrefs.setBackupRequestTime(new Date().getTime());
        }

        return ApiProvider
            .getUserService()
            .getLoginApi()
            .startChallenge(account, email, password)
            .map(this::onChallengeAccepted)
            .onErrorReturn((e) -> onChallengeError(context, e))
            .subscribeOn(context.getScheduler())
            .blockingGet();
    }
}
