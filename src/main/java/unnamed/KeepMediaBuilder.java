/*
 * Collects the arguments for keeping media items in one Bundle, then either shows the confirmation
 * dialog with that Bundle or sends it to ActionService. The setters write into args and return the
 * builder, so calls can be chained before execute or start.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;
import androidx.fragment.app.FragmentManager;

public class KeepMediaBuilder {
    public final Bundle args;

    public KeepMediaBuilder() {
        this(null);
    }

    public KeepMediaBuilder(Bundle bundle) {
        // A null bundle gives a fresh empty Bundle, so args is never null.
        args = bundle != null ? bundle : new Bundle();
    }

    public long[] getMediaItemIds() {
        long[] ids = args.getLongArray("mediaItemIds");
        // When no ids were set, this returns the shared empty array instead of null.
        return ids != null ? ids : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    public boolean shouldSkipNotification() {
        return args.getBoolean("skipNotification", false);
    }

    public void execute(FragmentManager fragmentManager) {
        KeepMediaConfirmDialog.showDialog(fragmentManager, args);
    }

    public KeepMediaBuilder setFromScreen(PageTarget pageTarget) {
        PageTarget.putTarget(args, "fromScreen", pageTarget);
        return this;
    }

    public KeepMediaBuilder addMediaItemId(long id) {
        // This replaces any earlier ids rather than appending: calling it with 5 and then with 7
        // leaves only {7}.
        return setMediaItemIds(new long[]{id});
    }

    public KeepMediaBuilder setMediaItemIds(long[] ids) {
        args.putLongArray("mediaItemIds", ids);
        return this;
    }

    public KeepMediaBuilder setSkipNotification(boolean z) {
        args.putBoolean("skipNotification", z);
        return this;
    }

    public void start(Context context) {
        ActivityFeatures settings = ServiceLocator.from(context).getSettings();
        // Usage is recorded before the service is started, so it is counted even if starting the
        // service fails.
        settings.recordUsage("GalleryKeep");
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_KEEP_MEDIA_ITEMS");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }
}
