/*
 * Failure screen for an opened shared link that picks one of three layouts from the thisDay and
 * hasAccess arguments. It offers a retry that asks the hosting ShareLinkInterceptActivity to
 * reload the shared collection. Both flags are stored by newInstance and read back in each
 * lifecycle method, so the fragment must be created through it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.sharing.openlink.ShareLinkInterceptActivity;

public class ShareLinkFailedFragment extends BaseRouteFragment {

  /**
   * One listener is shared by both retry buttons.
   */
  public View.OnClickListener retryClickListener = v -> onRetryClicked(v);

  private void onRetryClicked(View v){
    getShareActivity().reloadSharedCollection();
  }


  public static ShareLinkFailedFragment newInstance(boolean isThisDay,
                                                    boolean hasAccess) {
    Bundle args = new Bundle();
    args.putBoolean("thisDay", isThisDay);
    args.putBoolean("hasAccess", hasAccess);
    ShareLinkFailedFragment fragment = new ShareLinkFailedFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void notifyListenersShown() {
    super.notifyListenersShown();
    ToolbarView actionBar = getRouter();

    // A this-day link passes title 0 instead of the shared-items title.
    final boolean isThisDay = getArguments().getBoolean("thisDay");

    if (isThisDay) {
      actionBar.setTitle(0);
    } else {
      actionBar.setTitle(R.string.shared_items_title);
    }

    actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
  }

  public final ShareLinkInterceptActivity getShareActivity() {
    Activity activity = getActivity();
    // The cast fails with ClassCastException if any other activity hosts this fragment.
    return (ShareLinkInterceptActivity) activity;
  }
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final boolean isThisDay = getArguments().getBoolean("thisDay");
    final boolean hasAccess = getArguments().getBoolean("hasAccess");

    // Not this-day uses share_item_link_failed, this-day with access uses this_day_link_failed,
    // and this-day without access uses placeholder_this_day_link.
    if (!isThisDay) {
      return inflater.inflate(R.layout.share_item_link_failed, container, false);
    } else {
      if (hasAccess) {
        return inflater.inflate(R.layout.this_day_link_failed, container, false);
      } else {
        return inflater.inflate(R.layout.placeholder_this_day_link, container, false);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final boolean isThisDay = getArguments().getBoolean("thisDay");
    final boolean hasAccess = getArguments().getBoolean("hasAccess");

    // Only these layouts have the retry buttons.
    if (!isThisDay || hasAccess) {
      // Both views are used without a null check, so each retry layout must contain both ids.
      View button = view.findViewById(R.id.tryAgain);
      button.setOnClickListener(retryClickListener);

      View button2 = view.findViewById(R.id.tryAgainButton);
      button2.setOnClickListener(retryClickListener);
    }


    // Hides the host activity's bottom bar for every layout variant.
    getShareActivity().getBottomBarLayout().setVisibility(View.GONE);
  }
}
