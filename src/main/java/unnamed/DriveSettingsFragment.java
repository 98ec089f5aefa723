/*
 * Settings screen for one drive. Once shown, it sets the toolbar title, a back icon and a delete
 * button that calls showMembersDialogIfAllowed, and toggles the offline bar found in bindViews. An
 * int callback of 3 returns to the drive section.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;

public final class DriveSettingsFragment extends MiDriveSettingsFragment implements IntCallback {
  /**
   * Built once per fragment and reinstalled each time setupActionBar runs.
   */
  public final ActionBarButton deleteAction = new ActionBarButton(R.layout.action_delete, view -> {
    onSettingsActionClick(view);
  });

  private void onSettingsActionClick(View view) {
   showMembersDialogIfAllowed();
  }

  @Override
  public void notifyListenersShown() {
    super.notifyListenersShown();
    setupActionBar();
    // offlineBar is assigned in bindViews, which must run first or this call fails on null.
    updateOfflineBarVisibility();
  }

  public View offlineBar;

  @Override
  public void bindViews(View view) {
    super.bindViews(view);
    offlineBar = AppViewUtils.findChildView(view,R.id.mi_drive_items_offline_bar);
  }

  @Override
  public void showMembersList() {
    if(isActive()) {
      // Ignored while the fragment is not active.
      navigateTo(MenuFactory.DriveRouteHelper.forDrive(getDriveId()));
    }
  }

  public final void setupActionBar() {
    final ToolbarView toolBar = getRouter();
    toolBar.setTitle(R.string.mi_drive_settings_action_bar_title);
    toolBar.setNavigationIcon(R.drawable.i_24_nav_back);
    toolBar.setActionButtons(deleteAction);
  }

  @Override
  public void onValue(int listener) {
    // Only value 3, sent once the drive is left or deleted, returns to the drive list; other
    // values are ignored.
    if (listener == 3) {
      navigateTo(MenuFactory.forSection(NavigationSection.miDrive, Utilities.isTablet(getContext())));
    }
  }

  /**
   * Shown while isActivityAlive returns true, gone otherwise.
   */
  public final void updateOfflineBarVisibility() {
    boolean isAvailable = isActivityAlive();
    offlineBar.setVisibility(isAvailable? View.VISIBLE : View.GONE);
  }

  @Override
  public void onRouteActivated() {
    // Sends this screen's action request on every activation of the route.
    super.onRouteActivated();
    ((ActionRequest)UiActions.getScreenSession().getRoute(PageTarget.miDriveSettings())).send();
  }
}
