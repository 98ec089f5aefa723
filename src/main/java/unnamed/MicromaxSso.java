package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.widget.Toast;

import com.brirotix.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Micromax SSO manager.
 *
 */
public final class MicromaxSso {

     /**
      * pending allows one SSO login at a time. deadline is the uptime at which that login times
      * out.
      */
     public final static AtomicBoolean pending = new AtomicBoolean(false);
     public final static AtomicLong deadline = new AtomicLong();

    /** Is login performed in code flow. */
    public static boolean codeFlow = false;

    /**
     * Cancel login progress. This method will reset SSO progress state.
     *
     * @param context Context object.
     */
    public static void cancel(Context context) {
        // Clears pending without touching deadline; the scheduled timeout then finds nothing
        // pending and stays silent.
        pending.set(false);
        AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    }

    /**
     * Get error message depending on SSO availability.
     *
     * @param context Context.
     * @return res id of error message
     */
    public static int getErrorMessage(Context context) {
        // Shows the yu message when a yu SSO receiver is installed, otherwise the mmx message.
        if (isSsoAvailable(context, 1)) {
            return R.string.sso_not_responding_yu;
        } else {
            return R.string.sso_not_responding_mmx;
        }
    }

    /**
     * Builds login request intent for specific target.
     *
     * @param type Target(receiver) to get userInfo.
     *             0 = mmx; 1 = yu.
     * @return intent, or null for unknown target
     */
    public static Intent buildIntent(int type) {
        Intent intent = null;

        switch (type) {
            case 0:
                intent = new Intent("com.micromax.sso.intent.getUserInfo").setPackage("com.micromaxinfo.sso");
                break;

            case 1:
                intent = new Intent("com.yu.sso.intent.getUserInfo").setPackage("com.yu.sso");
                break;

            default:
                break;
        }

        return intent;
    }

    /**
     * Finds available sso type.
     *
     * @param context Context object.
     * @return target of available SSO, -1 if none is available.
     */
    public static int findSsoIndex(Context context) {
        // yu (1) is tried before mmx (0).
        int[] keysSortedByPriority = {1, 0};
        for (int i = 0; i < keysSortedByPriority.length; i++) {
            int key = keysSortedByPriority[i];
            if (isSsoAvailable(context, key)) {
                return key;
            }
        }

        return -1;
    }

    public  static boolean isPending() {
        // codeFlow is static and set by the last start call; isPending and isCodeFlowPending split
        // one flag by that mode.
        return pending.get() && !codeFlow;
    }

    public static boolean isCodeFlow() {
        return codeFlow;
    }

    public static boolean isCodeFlowPending() {
        return pending.get() && codeFlow;
    }

    /**
     * Called by receiver with callback response.
     * Starts login process with AccountManager.
     *
     * @param successful Whether the request succeeded
     * @param token      Code received from SSO
     * @param error      Error message on failure
     */
    public static void onResponse(Context context, boolean successful, String token, String error) {
        // Responses arriving after cancel or timeout are dropped.
        if (!pending.get()) {
            AppLog.info("MicromaxSso", "response ignored, request was cancelled");
            return;
        }
        if (successful) {
            if (codeFlow) {
                AppLog.info("MicromaxSso", "received code, starting login process");
                AccountManager.getInstance(context)
                    .loginWithType(
                        LoginType.sso(),
                        token
                    );
            } else {
                AppLog.info("MicromaxSso", "received code, requesting account info");
                // The type is looked up again here rather than taken from the start call.
                int type = findSsoIndex(context);
                AccountManager.getInstance(context)
                    .startSsoLogin(token, type);
            }
        } else {
            AppLog.error("MicromaxSso", "received error: %s", error);
        }

        // pending is cleared on both success and error.
        pending.set(false);
        AppBroadcaster.getInstance()
            .post("ACTION_LOGIN_STATE_CHANGED");
    }

    /**
     * Starts SSO login process with callback.
     *
     * @param context  Context instance.
     * @param type     SSO provider type.
     */
    public static void startLogin(Context context, int type) {
        startLoginInternal(context, type, false);
    }

    public static void startLoginInternal(Context context, int type, boolean codeFlow) {
        MicromaxSso.codeFlow = codeFlow;
        // Only the first caller starts a login; while one is pending, further calls send no
        // broadcasts.
        if (pending.compareAndSet(false, true)) {
            AppBroadcaster.getInstance()
                .post("ACTION_LOGIN_STATE_CHANGED");

            AppBroadcaster.getInstance()
                .post("com.brirotix.login.migallery.micromax.MicromaxSsoReceiver.ACTION_LOGIN_STARTED");

            // 60 seconds on the uptime clock. The timeout is scheduled before the intent is built,
            // so it also covers the failure path below.
            deadline.set(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(60));
            MainThreadScheduler.getInstance().postAtTime(() -> onLoginTimeout(context), deadline.get());
            Intent intent = buildIntent(type);

            // An unknown type sends the failure event, but pending stays true until cancel or the
            // timeout clears it.
            if (intent == null) {
                AppBroadcaster.getInstance()
                    .post("com.brirotix.login.migallery.micromax.MicromaxSsoReceiver.ACTION_LOGIN_FAILED");
                return;
            }
            intent.putExtra("CLIENT_ID", "YOUR_CLIENT_ID");
            intent.putExtra("ACCOUNT", "micromax");
            // The SSO app is expected to reply on this broadcast action.
            intent.putExtra("APP_INCOMING_BROADCAST_RECEIVER", "com.brirotix.intent.MICROMAX_SSO_CALLBACK");
            context.sendBroadcast(intent);
            AppLog.info("MicromaxSso", "sent broadcast: %s", intent);
        }
    }

    public static void startLoginAuto(Context context, boolean withCode) {
        // If no SSO is installed, the index is -1, buildIntent returns null and the failure path
        // runs.
        startLoginInternal(context, findSsoIndex(context), withCode);
    }

    public static void startLoginAutoWithCode(Context context) {
        startLoginAuto(context, true);
    }

    public static void startLoginWithCode(Context context, int type) {
        startLoginInternal(context, type, true);
    }

    /**
     * Checks if sso login with this type is available, by checking corresponding receivers installed at device.
     *
     * @param context Context instance.
     * @param type    SSO type, 0 - mmx, 1 - yu
     * @return true, if any package is installed to handle SSO intents, else false
     */
    public static boolean isSsoAvailable(Context context, int type) {
        Intent intent = buildIntent(type);
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);

        return receivers != null && receivers.size() > 0;
    }

    /**
     * Reset SSO progress state after timeout.
     *
     * @param context Context object.
     */
    public static void onLoginTimeout(Context context) {
        // A timeout from an earlier login finds a later deadline and does nothing.
        if (SystemClock.uptimeMillis() >= deadline.get()) {
            // Resets and reports only if a login is still pending.
            if (pending.compareAndSet(true, false)) {
                AppBroadcaster.getInstance()
                    .post("ACTION_LOGIN_STATE_CHANGED");

                Toast.makeText(context, getErrorMessage(context), Toast.LENGTH_LONG).show();
                AppLog.error("MicromaxSso", "progress state was reset after timeout");
            }
        }
    }

}
