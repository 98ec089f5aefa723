/*
 * Builds an Intent for SidebarActivity from a fragment or context and starts it, starting directly
 * from an Activity when the context is one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brirotix.ui.sidebar.SidebarActivity;

public final class SidebarIntentBuilder {
    public Context context;
    public Intent intent;

    public SidebarIntentBuilder(Fragment fragment) {
        this(fragment.getActivity());
    }

    public SidebarIntentBuilder(Context context) {
        this.context = context;
        this.intent = new Intent(context, SidebarActivity.class);
    }

    public SidebarIntentBuilder withFlags(int i) {
        // setFlags replaces any flags set before rather than adding to them.
        this.intent.setFlags(i);
        return this;
    }

    public void start() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.startActivity(this.intent);
            return;
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
        // activity; withFlags is where that flag would be supplied.
        this.context.startActivity(intent, null);
    }
}
