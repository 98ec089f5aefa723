package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;

/**
 * Static helpers that open a URI with ACTION_VIEW.
 */
public final class BrowserUtils {

    /**
     * Starts the viewer without asking for a result. Returns false for null arguments, or when no
     * app handles the URI, in which case a toast is shown first.
     */
    public static boolean openUri(FragmentActivity activity, Uri uri) {
        if (activity == null || uri == null) {
            return false;
        }
        AppLog.debug("BrowserUtils", "Opening %s", uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.account_plan_upgrade_error_message, Toast.LENGTH_LONG)
                    .show();
        }
        return false;
    }

    /**
     * Open the specified URI without requesting a result (request code -1).
     *
     * @param activity The activity requesting the web execution
     * @param uri The URI to open
     * @return Returns true if a handler was found and the activity was launched
     */
    public static boolean openUriDefault(FragmentActivity activity, Uri uri) {
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result is delivered.
        return openUriForResult(activity, uri, -1);
    }

    /**
     * Open the specified URI and return the result in
     * {@link FragmentActivity#onActivityResult(int, int, Intent)}
     *
     * @param activity The activity requesting the web execution
     * @param uri The URI to open
     * @param code The request code to use when launching the activity
     * @return Returns true if a handler was found and the activity was launched
     */
    public static boolean openUriForResult(FragmentActivity activity, Uri uri, int code) {
        // Flags 0 leaves the intent's launch behaviour unchanged.
        return openUriWithFlags(activity, uri, code, 0);
    }

    /**
     * Open the specified URI with the supplied intent flags and return the result in
     * {@link FragmentActivity#onActivityResult(int, int, Intent)}.
     *
     * @param activity The activity requesting the web execution
     * @param uri The URI to open
     * @param code The request code to use when launching the activity
     * @param flags Customizing flags to alter activity launch behavior
     * @return Returns true if a handler was found and the activity was launched
     */
    public static boolean openUriWithFlags(FragmentActivity activity, Uri uri, int code,
            int flags) {
        // Null arguments return false with no log entry and no toast.
        if (activity == null || uri == null) {
            return false;
        }

        AppLog.debug("BrowserUtils", "Opening %s", uri.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // addFlags ORs onto the existing flags, so 0 adds nothing.
        intent.addFlags(flags);

        try {
            activity.startActivityForResult(intent, code);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.account_plan_upgrade_error_message, Toast.LENGTH_LONG)
                    .show();
        }
        return false;
    }
}
