/*
 * Waits, as a fragment without a view, for the result of one protect request on the
 * SharedValueBus. It is added with the request parameters and a notification flag, binds to the
 * bus once its activity is created, and checks every bus update for its request id. When the
 * result is there, it removes itself and may show a notification with the item count. It then
 * takes at most one of three routes: the result screen, the remove-local-copies dialog or, if the
 * activity is alive, the protect-offline dialog.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.util.text.Text;

public final class ProtectResultFragment extends BaseRouteFragment {

    private static final String PROTECT_PARAMS_ARG = "protect_params";
    private static final String NOTIFICATION_CLICKABLE_ARG = "notification_clickable_param";

    public static void showProtectResult(FragmentManager fm, ProtectMediaItemsParams params) {
        showProtectResultClickable(fm, params, true);
    }

    /**
     * Creates a fragment which waits for result of the protect operation and takes the appropriate action.
     * If {@code clickable == false}, notifications created by this fragment will not be clickable.
     * Normally use {@link #showProtectResult(FragmentManager, ProtectMediaItemsParams)} for
     * clickable notifications.
     */
    public static void showProtectResultClickable(FragmentManager fm, ProtectMediaItemsParams params, boolean clickable) {
        Bundle args = new Bundle();
        args.putParcelable(PROTECT_PARAMS_ARG, params);
        args.putBoolean(NOTIFICATION_CLICKABLE_ARG, clickable);
        Fragment fragment = new ProtectResultFragment();
        fragment.setArguments(args);
        // The fragment is added without a container, so it has no view and only observes the bus.
        fm.beginTransaction()
                .add(fragment, null)
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedValueBus.getInstance().bindTo(this, bus -> onProtectResult(bus));
    }

    public final void onProtectResult(SharedValueBus bus) {
        final ProtectMediaItemsParams params = (ProtectMediaItemsParams) getParcelableArgument(PROTECT_PARAMS_ARG);

        // Updates for other requests are ignored, and the fragment stays bound.
        if (!bus.contains(params.getRequestId())) {
            return;
        }

        // the result has arrived, remove this fragment
        getFragmentManager().beginTransaction()
                .remove(this)
                .commit();

        ProtectResult result = (ProtectResult) bus.get(params.getRequestId());
        if (result.shouldNotify()) {
            // show a notification with the item count
            NotificationBuilder notification = new NotificationBuilder()
                    .withDefaults()
                    .setText(Text.ofPlural(R.plurals.protect_notification_text, result.getCount(), result.getCount()));

            // The flag defaults to true when the argument is missing, as with showProtectResult.
            if (getBooleanArgument(NOTIFICATION_CLICKABLE_ARG, true)) {
                notification.setAction(activity -> App.navigate(activity, MenuFactory.collection.protectedItems(), SidebarActivity.class));
            }

            notification.show();
        }

        // The early returns make the routes exclusive, tried in this order.
        if (result.isCompleted()) {
            // proceed to result screen
            App.navigate(getContext(), MenuFactory.collection.protectResult(params), SidebarActivity.class);
            return;
        }

        // The dialog gets delete arguments for every media id of the request that ask to delete
        // local copies, with analytics and the notification skipped.
        if (result.canRemoveLocalCopies()) {
            // remove local copies
            RemoveLocalCopiesDialog.show(
                    getFragmentManager(),
                    params.getMediaIds().length,
                    new UpdateDeleteMediaAction()
                            .setMediaItemIds(params.getMediaIds())
                            .setDeleteLocalCopy(true)
                            .setSkipAnalytics(true)
                            .setSkipNotification(true)
                            .getArguments());
            return;
        }

        // This check keeps the dialog from being shown on an activity that is gone.
        if (isActivityAlive()) {
            // protect offline
            ProtectOfflineDialog.show(getFragmentManager(), params.getMediaIds().length);
        }
    }
}
