/*
 * Hosts a pager with two pages and swiping turned off, used to invite members to a drive: email at
 * position 0 and SMS at position 1, each built for the drive id from the fragment arguments. Pager
 * scrolling moves the router's tab indicator. When the fragment is shown, ensureFragments looks up
 * the child pages, updateFragmentVisibility hands only the current page the real router, and
 * updateDoneButton sets the Done button's visibility. Done sends invites to the selected email
 * contacts and navigates back. A help arrow overlay appears only after a result requests it, and
 * it is not re-created once it has been shown or dismissed.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class MiDriveInviteFragment extends BaseRouteFragment {
 /**
  * Alternate builds open on the SMS page and others on the email page; it is applied only while
  * currentTab is still -1.
  */
 public static final int DEFAULT_TAB_INDEX = App.isAltBuild() ? 1 : 0;

 public EmailInviteFragment emailFragment;
 public SmsInviteFragment smsFragment;
 public ViewPager pager;
 public FragmentPageAdapter pagerAdapter;
 public String emailTabName;
 public String smsTabName;
 /**
  * -1 means no page has been activated yet; updateFragmentVisibility stores the page it last
  * activated.
  */
 public int currentTab = -1;

 public View doneButton;

 public ArrowPopupFragment helpOverlay;
 public boolean showHelp;

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  return inflater.inflate(R.layout.midrive_invite_pager, container, false);
 }

 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);

  pager = (ViewPager) AppViewUtils.findChildView(view, R.id.mi_drive_invite_pager);

  doneButton = AppViewUtils.findChildView(view, R.id.invite_done);
  if (doneButton != null) {
   doneButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     onDoneClicked(v);
    }
   });
  }

  // Positions map directly to pages, 0 to email and 1 to SMS, and any other position is rejected,
  // in line with the fixed count of 2.
  pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), "pager") {
   @Override
   public Fragment createFragment(int position) {
    InviteMembersFragment fragment;
    switch (position) {
     case 0:
      fragment = EmailInviteFragment.newInstance(getMiDriveId());
      break;
     case 1:
      fragment = SmsInviteFragment.newInstance(getMiDriveId());
      break;
     default:
      throw new IllegalArgumentException("unsupported position: " + position);
    }

    return fragment;
   }

   @Override
   public int getCount() {
    return 2;
   }
  };

  pager.setAdapter(pagerAdapter);
  // With swiping off, pages change only through setCurrentItem, for example from onTabSelected.
  pager.setSwipeEnabled(false);

  pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

   @Override
   public void onPageSelected(int position) {
    notifyActivityResumed();
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Adding the fractional offset lets the indicator slide between tabs; position 0 with offset
    // 0.5 places it halfway.
    getRouter().setTabIndicatorPosition(position + positionOffset);
   }

   @Override
   public void onPageScrollStateChanged(int p0) {}
  });

  if (currentTab == -1) {
   pager.setCurrentItem(DEFAULT_TAB_INDEX);
  }
 }

 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  // configureToolbar passes these fields straight to the router, so it would pass null names if it
  // ran before this.
  loadTabNames();
 }

 public final void loadTabNames() {
  Resources res = getResources();
  emailTabName = res.getString(R.string.midrive_invite_email_tab);
  smsTabName = res.getString(R.string.midrive_invite_sms_tab);
 }

 public void configureToolbar() {
  ToolbarView bar = getRouter();
  bar.setTabNames(emailTabName, smsTabName);
  bar.setTabIds(R.id.tab_drive_invite_email, R.id.tab_drive_invite_sms);
  bar.setTitle(R.string.midrive_members_add_members);
  bar.setNavigationIcon(R.drawable.i_24_nav_back);
  bar.setTabsVisible(true);
 }

 @Override
 public void onTabSelected(int id) {
  // The received value is used directly as the page index.
  pager.setCurrentItem(id, true);
 }

 public long getMiDriveId() {
  // Long.MIN_VALUE comes back when the argument is absent, and it is handed to the page factories
  // unchanged.
  return getLongArgument("miDriveId", Long.MIN_VALUE);
 }

 public final HashMap<String, Contact> getInvitees() {
  // Only email selections count, and an empty map comes back while the email page has not been
  // found.
  return emailFragment != null ? emailFragment.getSelectedContacts() : new HashMap<String, Contact>();
 }

 /**
  * The adapter creates the child pages, so they are looked up lazily and cached; a page not
  * created yet stays null and is looked up again on the next call.
  */
 public final void ensureFragments() {
  if (pagerAdapter == null) {
   return;
  }

  if (emailFragment == null) {
   emailFragment = (EmailInviteFragment) pagerAdapter.findFragmentByItemId(0);
  }
  if (smsFragment == null) {
   smsFragment = (SmsInviteFragment) pagerAdapter.findFragmentByItemId(1);
  }
 }

 public final BaseRouteFragment getCurrentFragment() {
  ensureFragments();
  int pos = pager.getCurrentItem();
  switch (pos) {
   case 0:
    return emailFragment;
   case 1:
    return smsFragment;
   default:
    return null;
  }
 }

 @Override
 public boolean isChildActive() {
  // Once a help result has arrived, a drive helper item is added and an active child is reported
  // instead of deferring to the base class.
  if (showHelp) {
   addHostItem(MenuFactory.DriveRouteHelper.forDrive(getMiDriveId()));
   return true;
  } else {
   return super.isChildActive();
  }
 }

 @Override
 public void notifyListenersShown() {
  super.notifyListenersShown();
  // Order matters: the pages must be found before their visibility and router are set, and the
  // Done button reads the email page's selections.
  ensureFragments();
  updateFragmentVisibility();
  updateDoneButton();
 }

 @Override
 public void notifyListenersHidden() {
  super.notifyListenersHidden();
  configureToolbar();
 }

 public final void updateFragmentVisibility() {
  int pos = pager.getCurrentItem();
  if (emailFragment != null) {
   emailFragment.setUserVisibleHint(pos == 0);
   // The hidden page gets a no-op toolbar, so only the visible page drives the real one.
   emailFragment.setRouter(pos == 0 ? getRouter() : NoOpToolbar.getInstance());
  }
  if (smsFragment != null) {
   smsFragment.setUserVisibleHint(pos == 1);
   smsFragment.setRouter(pos == 1 ? getRouter() : NoOpToolbar.getInstance());
  }

  // onRouteActivated fires once per page change, not on every show; if the current page does not
  // exist yet, currentTab stays as it was so the next call retries.
  if (currentTab != pos && getCurrentFragment() != null) {
   currentTab = pos;
   getCurrentFragment().onRouteActivated();
  }
 }

 public final void updateDoneButton() {
  if (doneButton == null) {
   return;
  }

  // Done is visible only on the email page with at least one selected contact.
  boolean available = getInvitees().size() != 0 && pager.getCurrentItem() == 0;
  doneButton.setVisibility(available ? View.VISIBLE : View.GONE);
 }

 private void onDoneClicked(View v) {
  if (!isActive()) {
   return;
  }
  sendInvites();
  closeFragment();
 }

 public void sendInvites() {
  HashMap<String, Contact> invitees = getInvitees();
  if (!invitees.isEmpty()) {
   // Each selected contact contributes its email address, and the map keys are not used.
   ArrayList<String> boxIds = new ArrayList<>(invitees.size());
   for (Contact invitee : invitees.values()) {
    boxIds.add(invitee.email);
   }

   MiDriveAnalytics.logInviteSent();
   ChatNavigator.sendInvites(getActivity(), getMiDriveId(), boxIds, getString(R.string.midrive_send_invite_default_message));
  }
 }

 @Override
 public void onResultReceived(int resultType, Bundle result) {
  super.onResultReceived(resultType, result);
  switch (resultType) {
   case R.id.message_show_mi_drive_flow:
    // Only the help-flow result is handled here; it turns on both the help menu item and the
    // overlay.
    showHelp = true;
    break;
  }
 }

 public void closeFragment() {
  getSidebarActivity().onNavigationBack();
 }

 /**
  * Gives the anonymous provider access to the overlay currently stored in the field.
  */
 public static ArrowPopupFragment getHelpOverlay(MiDriveInviteFragment f) {
  return f.helpOverlay;
 }

 public void showHelpOverlay(final IntSupplier<View> anchor) {
  // A shown or dismissed overlay blocks any new one, so after dismissal the help is not offered
  // again by this fragment instance.
  if (helpOverlay != null && (helpOverlay.isShown() || helpOverlay.isDismissed())) {
   return;
  }

  if (!showHelp) {
   return;
  }

  helpOverlay = new ArrowPopupFragment();
  helpOverlay.setProvider(new ArrowPopupFragment.ArrowPopupProvider() {
   @Override
   public void show() {
    // State-loss commits let the overlay be added or removed even after the activity has saved its
    // state.
    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.a_sidebar_navigation_parent_layout, getHelpOverlay(MiDriveInviteFragment.this)).commitAllowingStateLoss();
   }

   @Override
   public void dismiss() {
    getActivity().getSupportFragmentManager().beginTransaction().remove(getHelpOverlay(MiDriveInviteFragment.this)).commitAllowingStateLoss();
   }

   @Override
   public int getLayoutId() {
    return R.layout.overlay_help_midrive_invite;
   }

   @Override
   public int getAnchorViewId() {
    return R.id.overlay_midrive_invite_help_text_id;
   }

   @Override
   public View getTargetView() {
    return anchor.get();
   }

   @Override
   public PointF getArrowOffset() {
    return new PointF(0.5f, 1.1f);
   }

   @Override
   public PointF getAnchorOffset() {
    return new PointF(0.8f, 0f);
   }

   @Override
   public ViewGroup.LayoutParams getLayoutParams(View rootView) {
    // Push the overlay below the toolbar, excluding the tab strip
    int extraHeight = getRouter().getHeight() - getRouter().getTabHeight();
    // Reuses the root's own params and replaces only the top margin; a 112 px toolbar with 48 px
    // tabs gives a 64 px margin.
    ViewGroup.MarginLayoutParams paramsWithoutTabs = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
    paramsWithoutTabs.setMargins(paramsWithoutTabs.leftMargin, extraHeight, paramsWithoutTabs.rightMargin, paramsWithoutTabs.bottomMargin);

    return paramsWithoutTabs;
   }

   @Override
   public View.OnClickListener getClickListener() {
    return new View.OnClickListener() {
     @Override
     public void onClick(View view) {
      dismissHelp(view);
     }
    };
   }

   private void dismissHelp(View view) {
    getHelpOverlay(MiDriveInviteFragment.this).dismiss();
   }
  });

  helpOverlay.showArrow();
 }

 @Override
 public void onDetach() {
  super.onDetach();
  if (helpOverlay != null) {
   helpOverlay.dismiss();
  }
 }
}
