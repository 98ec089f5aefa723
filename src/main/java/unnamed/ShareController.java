package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brirotix.app.App;
import com.brirotix.sync.ActionService;

/**
 * The hidden entries of a beta build: the debug options, behind the log-in screen's debug menu and
 * the home menu's long press, and the support bundle, collected and offered in a send chooser when
 * the sidebar's long press asks for it. Other builds offer neither.
 */
public final class ShareController {

    private ShareController() {
    }

    public static void openShare(Activity activity) {
        if (App.isBetaBuild()) {
            activity.startService(new Intent(activity, ActionService.class)
                    .setAction("ACTION_COLLECT_SUPPORT_BUNDLE"));
        }
    }

    public static void open(Fragment fragment) {
        if (App.isBetaBuild()) {
            DebugOptionsDialog.show(fragment.getChildFragmentManager());
        }
    }
}
