package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.io.IOException;

/**
 * Asks the server to send the code of a recent log-in's two-factor challenge again, for the login
 * and credential that started it, and tells the user where the code went.
 */
public final class RecentLoginChallengeCodeTask implements PaintFactory {

    public final ChallengeLoginData challenge;

    public RecentLoginChallengeCodeTask(ChallengeLoginData challenge) {
        this.challenge = challenge;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Errors are shown to the user and reported as Ok, like the other two-factor tasks.
        return ApiProvider
            .getUserService()
            .getLoginApi()
            .startChallenge(AccountType.ownService(), challenge.getLogin(), challenge.getCredential())
            .map(response -> onCodeSent(context, response))
            .onErrorReturn(error -> onCodeError(context, error))
            .subscribeOn(context.getScheduler())
            .blockingGet();
    }

    private SyncResult onCodeSent(SyncContext context, ChallengeResponse response) {
        context
            .getNotifications()
            .setText(Text.ofResource(R.string.login_challenge_notification_error_recent_successful, response.challengeType))
            .setType(2)
            .show();
        return SyncResult.Ok;
    }

    private SyncResult onCodeError(SyncContext context, Throwable error) {
        AppLog.warn("RecentLoginChallengeCodeTask", "two-factor auth: code not sent", error);
        // A refused request gets a notification, an I/O error the network dialog, and any other
        // error the server dialog.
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
        return SyncResult.Ok;
    }
}
