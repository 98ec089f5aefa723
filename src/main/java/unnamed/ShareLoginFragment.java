/*
 * Screen shown for a shared link when the user must log in first. It inflates the log-in
 * placeholder, hides the host activity's bottom bar, and sets the toolbar title and close icon. It
 * wires the button so a tap clears the cached user state and asks the host activity to start
 * login.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.sharing.openlink.ShareLinkInterceptActivity;
import com.brirotix.ui.components.TextView;

/**
 * A placeholder for a user of a shared item
 * who needs to log in first.
 */
public class ShareLoginFragment extends BaseRouteFragment {
    public final View.OnClickListener loginClickListener = this::onLoginClicked;

    private void onLoginClicked(final View v) {
        UserState.getInstance().clearCache();
        getShareActivity().startLogin();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        final ToolbarView router = getRouter();
        router.setTitle(R.string.shared_items_title);
        router.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    public final ShareLinkInterceptActivity getShareActivity() {
        // The host must be a ShareLinkInterceptActivity, or this cast throws ClassCastException;
        // both onLoginClicked and hideTopBar reach the activity through it.
        return (ShareLinkInterceptActivity) getActivity();
    }

    public final void hideTopBar() {
        // GONE, not INVISIBLE, so the bar also gives up its layout space.
        getShareActivity().getBottomBarLayout().setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_item_log_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideTopBar();
        final View.OnClickListener clickListener = loginClickListener;
        // Log in listener
        final String loginHint = getString(R.string.shared_item_log_in_text);
        view.findViewById(R.id.placeholder_log_in_button).setOnClickListener(clickListener);
        ((TextView) view.findViewById(R.id.placeholder_log_in_hint)).setText(loginHint);
    }

}
