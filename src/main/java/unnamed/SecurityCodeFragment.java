/*
 * Runs when the security-code screen is shown: with no stored code it opens the question dialog,
 * otherwise it may open it in fingerprint mode; it then shows or hides the code request view,
 * routes to the matching child and sets the toolbar if no child is visible.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;

/**
 * Запрос кода безопасности.
 */
public final class SecurityCodeFragment extends CheckCodeFragment {

  private static final String TAG = "CheckSecurityCodeContentFragment";

  @Override
  public void notifyListenersShown() {
    super.notifyListenersShown();
    final boolean hasSecurityCode = viewModel.hasSecurityCode();
    AppLog.debug(TAG, "hasSecurityCode: %b", hasSecurityCode);
    if (!hasSecurityCode) {
      showSecurityQuestionDialog(false);
    } else if (codeRequestView.getVisibility() == View.VISIBLE) {
      // The availability check runs on the io scheduler and its answer is handled on the main
      // thread, where suggestFingerprint opens the dialog only when the answer is true.
      viewModel.canAuthenticateAsync().subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(available -> suggestFingerprint(available));
    }
    codeRequestView.setVisibility(hasSecurityCode ? View.GONE : View.VISIBLE);
    navigateToRoute(hasSecurityCode ? "com.brirotix.app.AppFragment.ROUTE_FRAGMENT" : "com.brirotix.app.AppFragment.NO_FRAGMENT");
    BaseRouteFragment routeFragment = getChildRoute();
    if (routeFragment != null) {
      routeFragment.setRouter(getRouter());
    }
    final boolean showsContent = (routeFragment != null && routeFragment.getUserVisibleHint());
    if (!showsContent) {
      setupToolbar();
    }
  }

  @Override
  public void clearSelection() {
    super.clearSelection();
    notifyActivityResumed();
  }

  private void suggestFingerprint(Boolean fingerprintAvailable) throws Exception {
    AppLog.debug(TAG, "suggest fingerprint: %b", fingerprintAvailable);
    if (fingerprintAvailable) {
      showSecurityQuestionDialog(true);
    }
  }

  public final void setupToolbar() {
    final ToolbarView tb = getRouter();
    tb.setNavigationIcon(R.drawable.i_24_nav_back);
    tb.setTitle(R.string.protected_collection_name);
  }

}
