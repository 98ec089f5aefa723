/*
 * Shows the forgot-code screen. It inflates its layout, gives the toolbar a title and a close icon
 * each time it is shown, and opens the contact-us support page when the screen's button is tapped.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public final class ForgotCodeFragment extends BaseRouteFragment {

    private void openSupport() {
        AccountWebPages.openContactUs(getContext(), AccountPage.getInstance());
    }

    private void onHelpClicked(View view) {
        // The tap does not open the page directly: openSupport is passed to runIfActive.
        runIfActive(this::openSupport);
    }

    @Override
    public void notifyListenersShown() {
        // super runs first, then the toolbar returned by getRouter is restyled for this screen.
        super.notifyListenersShown();
        ToolbarView tb = getRouter();
        tb.setTitle(R.string.forgot_code_action_bar_title);
        tb.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_forgot_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btn = AppViewUtils.findChildView(view, R.id.forgot_code_btn);
        btn.setOnClickListener(this::onHelpClicked);
    }

}
