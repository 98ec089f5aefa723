/*
 * On KitKat or later, when DefaultSmsUtils.isDefaultSmsApp is true, posts InstallTracker's default
 * SMS package in a Bundle through App.postMessage.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.App;

/**
 * Posts the dialog message for opening the default SMS app.
 */
public final class DefaultSmsAppHandler implements PaintFactory {

    @Override
    public SyncResult createPaint(final SyncContext context) {
        // Below API 19 nothing is posted, yet the result is still Ok.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return SyncResult.Ok;
        }

        final Context c = context.getContext();

        if (DefaultSmsUtils.isDefaultSmsApp(c)) {
            final String appPackage = InstallTracker.getInstance(c).getDefaultSmsPackage();
            final Bundle args = new Bundle();
            args.putString("appPackage", appPackage);
            App.postMessage(c, R.id.message_open_default_sms_app_dialog, args);
        }

        // Every path ends in SyncResult.Ok, whether or not a message was posted.
        return SyncResult.Ok;
    }

}
