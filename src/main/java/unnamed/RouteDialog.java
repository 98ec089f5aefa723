/*
 * Dialog hosting a fragment route that showRoute stores as a bundle argument and createPresenter
 * rebuilds with FragmentRoute.fromBundle. Up navigation goes through the same back handling.
 */
package unnamed;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog that shows a fragment route.
 */
public final class RouteDialog extends RouteHostDialog {

  @Override
  public FragmentRoute createPresenter() {
    Bundle defaultRoute = getBundleArgument("defaultRoute");
    return FragmentRoute.fromBundle(defaultRoute);
  }

  @Override
  public void onContentCreated() {
    super.onContentCreated();
    setFragmentTag("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
  }

  @Override
  public boolean onNavigateUp() {
    return onBackPressed();
  }

  /**
   * Back goes first to the superclass, then pops the back stack, and dismisses only when neither
   * handled it; it always reports the press as handled.
   */
  @Override
  public boolean onBackPressed() {
    if (!super.onBackPressed()) {
      if (!popBackStack()) {
        dismiss();
      }
    }
    return true;
  }

  public static void showRoute(FragmentManager fm, FragmentRoute defaultRoute) {
    Bundle args = new Bundle();
    args.putBundle("defaultRoute",
        defaultRoute != null ? defaultRoute.toBundle(true) : null);
    RouteDialog dialog = new RouteDialog();
    dialog.setArguments(args);
    dialog.show(fm, null);
  }
}
