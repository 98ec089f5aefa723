/*
 * Shows the user's drives as a tablet list. Item clicks, binds and pending results navigate to
 * drive routes, and clicking a top-level item also opens the media viewer. A placeholder view
 * offers either create or log-in, depending on whether a login is pending. A tip check runs one
 * second after resume, visibility or view updates; each new request cancels the previous one, so
 * it runs once after activity settles. A drive id received as a result is kept until an action-bar
 * update finds that item and scrolls to it. The login listener is registered only between onStart
 * and onStop.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.concurrent.TimeUnit;

public final class MiDriveTabletListFragment extends CoverListFragment implements ResultListener {

  /**
   * Delay before the tip check in scheduleRefresh: 1000 ms.
   */
  public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

  public TextView descriptionText;
  public TextView titleText;
  public View createDriveButton;
  public View progressView;
  /**
   * Created in onCreate; holds the flags that decide which tip, if any, showPendingTip opens.
   */
  public TipPreferences midriveState;

  public final AppBroadcaster.Listener eventListener;
  public final ActionBarButton actionButtons;
  public final UserState sessionManager;

  /**
   * The same instance is both posted and removed, so refreshState can cancel a pending tip check.
   */
  public Runnable refreshRunnable;
  /**
   * Long.MIN_VALUE means no drive is waiting to be focused.
   */
  public long focusDriveId;

  public MiDriveTabletListFragment() {
    refreshRunnable = () -> showPendingTip();
    actionButtons = new ActionBarButton(R.layout.action_new, (view) -> onCreateButtonClick(view));
    sessionManager = UserState.getInstance();
    // Added to AppBroadcaster in onStart and removed in onStop.
    eventListener = new EventListener();
    focusDriveId = Long.MIN_VALUE;
  }

  private void onPlaceholderCreateClick(View view) {
    onCreateItemRequested();
  }

  private void onLoginButtonClick(View view) {
    LoginLauncher.start(getActivity());
  }

  private void onCreateButtonClick(View view) {
    onCreateItemRequested();
  }

  @Override
  public void onItemClicked(MediaContainer item, final MediaItem5 mediaItem) {
    if (!isActive()) {
      return;
    }
    // Only top-level containers, which have no parent id, are acted on; child items are ignored.
    if(item.getParentId() == null) {
      final Context context = getContext();

      final View view = getView();
      if (view != null) {
        // Gives the root view a 100 ms animation and the main background colour before navigating
        // away.
        final Animation animation = new Animation() {};
        animation.setDuration(100);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_background));
        view.setAnimation(animation);
      }

      navigateTo(MenuFactory.driveRouteHelper.tabletDrive(item.getId()));
      // Long.MIN_VALUE is passed when there is no media item or it has no id.
      long mediaItemId = Long.MIN_VALUE;
      if (mediaItem != null && mediaItem.getMediaItemId() != null) {
        mediaItemId = mediaItem.getMediaItemId();
      }
	    MediaViewerActivity.createHelper(context).setContainerMediaItem(item.getId(), Long.MIN_VALUE, mediaItemId).
		    startForResult(10007);
    }
  }

  @Override
  public final void updateActionBar() {
    super.updateActionBar();

    // Because openPendingDrive runs on every action-bar update, a focus request retries until the
    // item has loaded.
    setupToolbar();
    openPendingDrive();
  }

  @Override
  public void onItemClick(MediaContainer item) {
    if (!isResumed()) {
      return;
    }

    MiDriveAnalytics.logDriveOpened();

    ChatNavigator.requestJoinById(getActivity(), null, item.getId());
    navigateTo(MenuFactory.driveRouteHelper.tabletDrive(item.getId()));
  }

  @Override
  public void onCreateItemRequested() {
    if (!isResumed()) {
      return;
    }

    // While the user is a guest, creating is replaced by the login dialog.
    if (UserState.getInstance().isGuest()) {
      LoginDialog.showDialog(getFragmentManager());
    } else {
      showCreateDialog(false);
    }
  }

  @Override
  public void onPlaceholderInflated(View view, int viewType) {
    super.onPlaceholderInflated(view, viewType);

    switch(viewType) {
      // The views must be bound first, because both state methods write to the fields that
      // bindPlaceholderViews sets.
      case 1024: {
        bindPlaceholderViews(view);
        if(sessionManager.getFlags().isLoginPending()) {
          showLoginState();
        } else {
          showEmptyState();
        }
      }
      break;
    }
  }

  @Override
  public void onResultReceived(int requestCode, Bundle data) {
    super.onResultReceived(requestCode, data);
    switch(requestCode) {
      case R.id.message_focus_mi_drive: {
        // Bundle.getLong returns 0 when the key is missing. The id stays stored until
        // openPendingDrive finds the item.
        focusDriveId = data.getLong("FOCUS_MI_DRIVE_ID");
      }
    }
  }

  @Override
  public void bindItem(
      MediaContainer item,
      boolean isRequestPending,
      boolean isRequestFailed) {
    if (!isActive()) {
      return;
    }

    // Failure is checked before pending, so an item flagged both ways goes to the shared-drive
    // route.
    if(item.getParentId() == null) {
      if(isRequestFailed) {
        navigateTo(MenuFactory.DriveRouteHelper.sharedDrive(item.getId()));
      } else if(isRequestPending) {
        navigateTo(MenuFactory.DriveRouteHelper.driveWithAction(item.getId()));
      } else {
        navigateTo(MenuFactory.driveRouteHelper.tabletDrive(item.getId()));
      }
    }
  }

  @Override
  public void onPendingResult(PlaybackPosition result) {
    super.onPendingResult(result);

    if (result.isEnabled()) {
      // The result's position value is passed as the route's id.
      navigateTo(MenuFactory.DriveRouteHelper.driveWithAction(result.getPositionUs()));
    }
  }

  @Override
  public void onItemLongPress(MediaContainer item) {
    if (!isResumed()) {
      return;
    }

    MiDrivePendingDismissDialog.show(getChildFragmentManager(), item.getId());
  }

  /**
   * Must run before showEmptyState or showLoginState, which assume these fields are set.
   */
  public final void bindPlaceholderViews(View view) {
    descriptionText = (TextView) view.findViewById(R.id.placeholder_description_text);
    createDriveButton = view.findViewById(R.id.placeholder_user_drives_create);
    titleText = (TextView) view.findViewById(R.id.placeholder_user_drives_create_title);
    progressView = view.findViewById(R.id.placeholder_user_drives_create_progress);
  }

  public final void showEmptyState() {
    descriptionText.setText(R.string.empty_description_drives);

    titleText.setText(R.string.midrive_list_empty_create);
    createDriveButton.setOnClickListener((view) -> onPlaceholderCreateClick(view));
  }

  public final void showLoginState() {
    descriptionText.setText(R.string.log_in_description_drives);

    // The spinner shows only when a login is pending and the account manager is busy. If a login
    // is pending but the manager is idle, it is GONE.
    boolean isBusy = sessionManager.getFlags().isLoginPending() &&
        AccountManager.getInstance(getActivity()).isBusy();

    progressView.setVisibility(isBusy ? View.VISIBLE : View.GONE);

    titleText.setText(R.string.midrive_list_empty_log_in);
    // Here the placeholder button starts a login instead of creating a drive.
    createDriveButton.setOnClickListener((view) -> onLoginButtonClick(view));
  }

  public final boolean canShowTip() {
    // A tip needs a SidebarActivity whose sidebar is hidden and which is not in navigation mode,
    // and it is never shown on the first launch.
    return getActivity() instanceof SidebarActivity &&
        !((SidebarActivity)getActivity()).isSidebarVisible() &&
        !((SidebarActivity)getActivity()).isInNavigationMode() &&
        !ServiceLocator.from(getActivity()).getInstallTracker().isFirstLaunch();
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setShowHidden(true);
    midriveState = new TipPreferences(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    return inflater.inflate(com.brirotix.R.layout.mi_drive_list, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshState();
  }

  @Override
  public void onStart() {
    super.onStart();
    AppBroadcaster.getInstance().addListener(eventListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    AppBroadcaster.getInstance().removeListener(eventListener);
  }

  public final void scheduleRefresh() {
    // Runs showPendingTip on the main thread after one second unless refreshState cancels it
    // first.
    postDelayedOnMain(refreshRunnable, ONE_SECOND_MILLIS);
  }

  public final void setupToolbar() {
    ToolbarView toolbarView = getRouter();
    toolbarView.setSideBarMiTitle(getString(R.string.navigation_bar_mi_title_mi_drive));
    toolbarView.setActionButtons(actionButtons);
    final boolean isAccountExpired = isActivityAlive();
    actionButtons.setEnabledState(!isAccountExpired);
  }

  @Override
  public void updateViews() {
    super.updateViews();

    refreshState();
  }

  public final void openPendingDrive() {
    // If findItem returns null, the list has not loaded the item yet, so the id is kept for the
    // next update.
    if (focusDriveId != Long.MIN_VALUE) {
      MediaContainer m = findItem(focusDriveId);
      if (m != null) {
        getListView().requestScrollToItem(adapterFor(m), m, true);
        // Cleared only after scrolling, so each focus request scrolls once.
        focusDriveId = Long.MIN_VALUE;
      }
    }
  }

  public final void showTipDialog() {
    TipDialogFragment.builder()
        .setTip(getString(R.string.tip_drive))
        .setTitle(getString(R.string.tip_drive_title))
        .setIcon(R.drawable.i_32_other_midrive_white)
        .build()
        .show(getChildFragmentManager(), "com.brirotix.midrive.list.MiDriveListTabletFragment.SHOW_TIP_TAG");

    // Runs the show transaction now, so the dialog is in the fragment manager before this method
    // returns.
    getChildFragmentManager().executePendingTransactions();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Refreshes only on a change from hidden to visible. It must be checked before super stores
    // the new hint.
    if(isVisibleToUser && !getUserVisibleHint()) {
      refreshState();
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  public final void showPendingTip() {
    if (canShowTip()) {
      // The three-columns dialog takes priority. Its button clears the flag, so it is not offered
      // again, and the drive tip is only considered once it is gone.
      if (midriveState.isShowThreeColumnsDialog()) {
        WhatsNewDialog.newInstance(NewFeaturesDescription.empty())
            .setOnButtonClickListener(view -> midriveState.setShowThreeColumnsDialog(false))
            .show(getChildFragmentManager(), null);
      } else if (midriveState.isEnabled() && midriveState.isShowDrive()) {
        showTipDialog();
      }
    }
  }

  @Override
  public void onRouteActivated() {
    super.onRouteActivated();
    ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDrives())).send();
  }

  public void refreshState() {
    // Removing before posting keeps at most one check pending, so each call restarts the delay.
    // For example, calls at 0 s and 0.5 s give a single check at 1.5 s.
    removeMainCallback(refreshRunnable);
    scheduleRefresh();
  }

  @Override
  public void onResult(String requestCode) {
    // The drive tip is turned off first, so the refresh that follows no longer shows it.
    midriveState.setShowDrive(false);
    getChildFragmentManager().executePendingTransactions();
    refreshState();
  }
  
  /**
   * Forwards login events to this fragment, and dialogs use its child fragment manager.
   */
  private class EventListener extends LoginCallbacks {

    @Override
    public FragmentManager getHostFragmentManager() {
      return getChildFragmentManager();
    }

    @Override
    public boolean isHostActive() {
      return isActive();
    }

    @Override
    public void onLoginSucceeded() {
      // Restarting the list loader reloads the drives for the logged-in user.
      getLoaderManager().restartLoader(R.id.loader_mi_drive_list, null, MiDriveTabletListFragment.this);
    }

    @Override
    public void onLoginStarted() {
      // The progress view exists only after the placeholder has been inflated and bound.
      if (progressView != null) {
        progressView.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onLoginFailed() {
      invalidateViews();
    }

  }

}
