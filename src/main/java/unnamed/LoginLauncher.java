package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brirotix.login.LoginActivity;

/**
 * Opens the log-in screen from a screen that a user without a cloud account sees. The log-in flow
 * then asks for a cloud account: a local one does not end it.
 */
public final class LoginLauncher {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .putExtra("showLoginScreen", true)
                .putExtra("require_cloud_account", true));
    }
}
