package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the Play Store, or the web store when no store app is installed.
 */
public final class PlayStoreLauncher {

    private PlayStoreLauncher() {
    }

    /**
     * @param beta true for a beta build, which opens the store's testing page for the app
     */
    public static void openStorePage(Context context, boolean beta) {
        String packageName = context.getPackageName();
        if (beta) {
            open(context, Uri.parse("https://play.google.com/apps/testing/" + packageName));
            return;
        }
        try {
            open(context, Uri.parse("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            open(context, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The caller may be a receiver, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
