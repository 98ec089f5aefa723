/*
 * Checks whether Google Play services can be used and, when it cannot, offers the library's own
 * recovery dialog.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesUtil {

    public static boolean isGooglePlayAvailable() {
        return isPlayServicesAvailable();
    }

    public static boolean isPlayServicesAvailable() {
        // Uses the application context from ContextHolder, so no activity is needed.
        int resultCode = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(ContextHolder.getAppContext());

        // An installed but outdated version still counts as available here.
        return resultCode == ConnectionResult.SUCCESS
                || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public static boolean resolveError(Activity activity, Fragment fragment) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        int resultCode = api.isGooglePlayServicesAvailable(activity);

        // Only user-recoverable errors show the dialog (request code -1, no cancel listener) and
        // return false; success and unrecoverable failures both return true.
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.showErrorDialogFragment(
                    resultCode,
                    activity,
                    fragment,
                    -1,
                    null);
            return false;
        }
        return true;
    }
}
