package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brirotix.sync.ActionService;

/**
 * The hidden entry behind the sidebar and home menu long presses: it starts the support-bundle
 * job, whose zip is then offered in a send chooser.
 */
public final class ShareController {

    private ShareController() {
    }

    public static void openShare(Activity activity) {
        collectSupportBundle(activity);
    }

    public static void open(Fragment fragment) {
        collectSupportBundle(fragment.getContext());
    }

    private static void collectSupportBundle(Context context) {
        context.startService(new Intent(context, ActionService.class)
                .setAction("ACTION_COLLECT_SUPPORT_BUNDLE"));
    }
}
