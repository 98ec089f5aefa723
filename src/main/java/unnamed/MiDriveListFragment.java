/*
 * A list screen of drives with a create button in the toolbar, a help popup anchored to that
 * button, and a delayed tip dialog. The popup lives in a placeholder that is visible only when
 * loading has finished and the list is empty. Item clicks navigate to drive, shared-drive or
 * action routes, and a long press opens a dismiss dialog. Resuming, route activation, a dialog
 * result and becoming visible all cancel and re-post the tip check. A drive id that arrives in a
 * result message is held until an update finds that item, and then the list scrolls to it.
 */
package unnamed;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.util.text.Text;
import androidx.fragment.app.FragmentTransaction;

public final class MiDriveListFragment extends ContentListFragment implements ResultListener {
    /**
     * Its clicks go through onCreateClick, which shows the login dialog instead while a login is
     * pending.
     */
    public final ActionBarButton createButton = new ActionBarButton(R.layout.action_new, view -> onCreateClick(view));
    public final UserState sessionManager = UserState.getInstance();
    public View.OnClickListener helpClickListener = view -> showHelpDialog(view);
    public ArrowPopupFragment helpOverlay;
    public TipPreferences introPrefs;
    public ActionDialog loginDialog;
    /**
     * Long.MIN_VALUE means no focus is pending; onResultReceived sets a real id and
     * openPendingFocus clears it again.
     */
    public long pendingFocusId = Long.MIN_VALUE;
    public View overlayPlaceholder;
    /**
     * Kept in a field so that refreshTips can remove the same runnable instance it posted earlier.
     */
    public Runnable tipRunnable = () -> showCreateTipIfNeeded();

    public final void showCreateTipIfNeeded() {
        // The tip is skipped when the fragment is inactive or a login is pending; a later
        // refreshTips checks again.
        if (isActive() && !this.sessionManager.getFlags().isLoginPending()) {
            // The preference is turned off only by the dialog's button, so closing the dialog
            // another way lets it appear again on a later check.
            if (shouldShowSuggestion() && this.introPrefs.isShowThreeColumnsDialog()) {
                WhatsNewDialog.newInstance(NewFeaturesDescription.empty())
                        .setOnButtonClickListener(view -> this.introPrefs.setShowThreeColumnsDialog(false))
                        .show(getChildFragmentManager(), null);
            }
        }
    }

    public final boolean shouldShowSuggestion() {
        // True only when the host is a SidebarActivity, its upload progress bar is not visible, it
        // is not in navigation mode, and this is not the first launch.
        return (getActivity() instanceof SidebarActivity) && ((SidebarActivity) getActivity()).uploadProgressBar.getVisibility() != View.VISIBLE && !((SidebarActivity) getActivity()).isInNavigationMode() && !ServiceLocator.from(getActivity()).getInstallTracker().isFirstLaunch();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // introPrefs stays null until this runs; the tip check, onCreateItemRequested and onResult
        // read it, so they depend on it being set here.
        this.introPrefs = new TipPreferences(requireContext());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowHidden(true);
        setHeaderEnabled(true);
    }

    /**
     * When the user is a guest, the login dialog is shown instead of the create flow. Otherwise
     * the flag passed on is true only if the MiDrive flow is unfinished and the item cache is
     * missing or not yet loaded. Once a loaded cache is seen, the flow is recorded as completed
     * and the flag is false from then on.
     */
    @Override
    public void onCreateItemRequested() {
        if (isResumed()) {
            if (UserState.getInstance().isGuest()) {
                LoginDialog.showDialog(getFragmentManager());
            } else {
                boolean z = false;
                if (!this.introPrefs.isCompletedMiDriveFlow()) {
                    ItemCache itemCache = getData();
                    if (itemCache == null || !itemCache.loaded) {
                        z = true;
                    } else {
                        this.introPrefs.setCompletedMiDriveFlow(true);
                    }
                }
                showCreateDialog(z);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated layout must contain the overlay placeholder id that onViewCreated looks up.
        return layoutInflater.inflate(R.layout.mi_drive_list, viewGroup, false);
    }

    @Override
    public void onItemClick(MediaContainer mediaItem4) {
        if (isActive()) {
            MiDriveAnalytics.logMiDriveOpened();
            // Logs the open and sends a join request for the item's id with a null second
            // argument, then navigates to the plain drive route.
            ChatNavigator.requestJoinById(getActivity(), null, mediaItem4.getId());
            navigateTo(MenuFactory.DriveRouteHelper.drive(mediaItem4.getId()));
        }
    }

    @Override
    public void onResultReceived(int i, Bundle bundle) {
        super.onResultReceived(i, bundle);
        // Only the focus message sets the id, and it is applied on a later updateViews. A bundle
        // without the key gives 0L, which is then treated as the id.
        if (i == R.id.message_focus_mi_drive) {
            this.pendingFocusId = bundle.getLong("FOCUS_MI_DRIVE_ID");
        }
    }

    @Override
    public void onPendingResult(PlaybackPosition playbackPosition) {
        super.onPendingResult(playbackPosition);
        // Nothing happens unless the position is enabled; its getPositionUs value becomes the
        // argument of the details route, which carries the open-members message.
        if (playbackPosition.isEnabled()) {
            App.navigate(getSidebarActivity(), MenuFactory.DriveRouteHelper.driveDetails(playbackPosition.getPositionUs()).withMessage(R.id.message_open_members, null), SidebarActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTips();
    }

    @Override
    public void onResult(String str) {
        // Only the intro tip's result turns off the drive preference, but every result reschedules
        // the tip check.
        if ("INTRO_TIP_TAG".equals(str)) {
            this.introPrefs.setShowDrive(false);
        }
        refreshTips();
    }

    @Override
    public void bindItem(MediaContainer item, boolean specialAction, boolean fromShared) {
        if (isActive()) {
            // Selection mode never navigates. Otherwise specialAction wins over fromShared, so a
            // call with both set opens the action route, and the plain drive route is the
            // fallback.
            if (isSelectionMode()) {
                isItemSelected(item.getId(), item);
            } else if (specialAction) {
                navigateTo(MenuFactory.DriveRouteHelper.driveWithAction(item.getId()));
            } else if (fromShared) {
                navigateTo(MenuFactory.DriveRouteHelper.sharedDrive(item.getId()));
            } else {
                navigateTo(MenuFactory.DriveRouteHelper.drive(item.getId()));
            }
        }
    }

    /**
     * Static accessors that the anonymous overlay provider in showHelpOverlay uses to reach this
     * fragment's fields.
     */
    public static ArrowPopupFragment getHelpOverlay(MiDriveListFragment miDriveListFragment) {
        return miDriveListFragment.helpOverlay;
    }

    public static ActionBarButton getCreateButton(MiDriveListFragment miDriveListFragment) {
        return miDriveListFragment.createButton;
    }

    private void onCreateClick(View view) {
        // While a login is pending, a tap shows the login dialog instead of starting creation.
        if (!this.sessionManager.getFlags().isLoginPending()) {
            onCreateItemRequested();
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        refreshTips();
    }

    public final void showLoginDialog() {
        // The dialog is built on the first call and reused afterwards; both paths show it under
        // the same tag.
        ActionDialog actionDialog = this.loginDialog;
        if (actionDialog != null) {
            actionDialog.show(requireFragmentManager(), "Login Redirect");
            return;
        }
        this.loginDialog = new ActionDialog();
        this.loginDialog.setTitle(getResources().getString(R.string.login_required_dialog_title));
        this.loginDialog.setMessage(getResources().getString(R.string.login_required_dialog_message));
        this.loginDialog.setNegativeAction(ActionDialog.createAction(getResources().getString(R.string.dialog_cancel)));
        this.loginDialog.setPositiveAction(new ActionDialog.ActionItem() {
            @Override
            public String getLabel() {
                return MiDriveListFragment.this.getResources().getString(R.string.dialog_okay);
            }

            @Override
            public void onClick(View view) {
                // The positive action starts the login flow from the host activity.
                LoginLauncher.start(MiDriveListFragment.this.getActivity());
            }
        });
        this.loginDialog.show(requireFragmentManager(), "Login Redirect");
    }

    @Override
    public void onItemLongPress(MediaContainer mediaItem4) {
        if (isResumed()) {
            // Works only while the fragment is resumed, and opens the dismiss dialog for the
            // pressed item's id.
            MiDrivePendingDismissDialog.show(getChildFragmentManager(), mediaItem4.getId());
        }
    }

    @Override
    public void onItemSelected(MediaContainer mediaItem4) {
        if (isActive()) {
            ItemCache itemCache = getData();
            // A suggestion needs loaded data with a current entry; without one the event is logged
            // and nothing else happens.
            if (itemCache == null || itemCache.current == null) {
                AppLog.error("MiDriveListPhoneFragment", "suggestion is null");
                return;
            }
            MiDriveAnalytics.logSuggestionOpened();
            // The route uses the id of the cached current suggestion, not the id of the item
            // passed in.
            App.navigate(getSidebarActivity(), MenuFactory.DriveRouteHelper.suggestion(itemCache.current.getId()), SidebarActivity.class);
        }
    }

    public final void scheduleTip() {
        // The tip check runs on the main thread 1000 ms after it is scheduled.
        postDelayedOnMain(this.tipRunnable, 1000);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        updateActionBar();
        View view = this.overlayPlaceholder;
        boolean z = false;
        // The placeholder gets 0 (VISIBLE) only when loading has finished and the list is empty;
        // otherwise it gets 8 (GONE). A list still loading keeps it hidden.
        if (!isLoading() && isEmpty()) {
            z = true;
        }
        view.setVisibility(z ? 0 : 8);
        // The pending focus is retried on every update, so an item that shows up in a later load
        // still gets scrolled to.
        openPendingFocus();
    }

    public final void refreshTips() {
        // The earlier post of the same runnable is removed before posting again, so the delay
        // counts from the latest refresh.
        removeMainCallback(this.tipRunnable);
        scheduleTip();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The overlay is created before the placeholder view is looked up; its provider's show()
        // places it into that placeholder container.
        showHelpOverlay();
        this.overlayPlaceholder = AppViewUtils.findChildView(view, R.id.overlay_midrive_create_placeholder);
    }

    public final void openPendingFocus() {
        if (this.pendingFocusId != Long.MIN_VALUE) {
            MediaContainer item = findItem(this.pendingFocusId);
            if (item != null) {
                // The id is cleared only after the item is found and the scroll is requested. An
                // id whose item is missing stays pending for the next update.
                getListView().requestScrollToItem(getPresenterFor(item), item, true);
                this.pendingFocusId = Long.MIN_VALUE;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        // Tips refresh only when the fragment goes from hidden to visible; the old hint must be
        // read before super stores the new one.
        if (z && !getUserVisibleHint()) {
            refreshTips();
        }
        super.setUserVisibleHint(z);
    }

    public final void showHelpDialog(View view) {
        MiDriveAnalytics.logMiDriveHelpShown();
        UploadTipDialog dialog = UploadTipDialog.builder().title(Text.ofRemoteConfig(OnboardingStringKey.MI_DRIVE_HELP_TITLE)).message(Text.ofRemoteConfig(OnboardingStringKey.MI_DRIVE_HELP_BODY)).secondaryText(R.string.empty).primaryText(R.string.tip_drive_feature_dialog_ok).mode(2).build();
        dialog.setAnchor(view);
        // This tag lets onPause find the dialog and dismiss it.
        dialog.show(getChildFragmentManager(), "INFO_TIP_TAG");
    }

    public final void updateActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setSideBarMiTitle(getString(R.string.navigation_bar_mi_title_mi_drive));
        toolbar.setQuestionMarkVisible(true, this.helpClickListener);
        // The create button appears only when creating is allowed (not while the not-ready
        // placeholder hides the list; the empty list's help points to it), and it is disabled
        // while the device is offline.
        if (isContextReady()) {
            toolbar.setActionButtons(this.createButton);
        } else {
            toolbar.setActionButtons(new ActionBarButton[0]);
        }
        boolean z = !isActivityAlive();
        this.createButton.setEnabledState(z);
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismissAllowingStateLoss avoids a state-loss exception when the pause comes after the
        // fragment's state has already been saved.
        UploadTipDialog uploadTipDialog = (UploadTipDialog) getChildFragmentManager().findFragmentByTag("INFO_TIP_TAG");
        if (uploadTipDialog != null) {
            uploadTipDialog.dismissAllowingStateLoss();
        }
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDrives())).send();
    }

    public final void showHelpOverlay() {
        // The popup is built only once; later calls, such as a recreated view, reuse the existing
        // instance.
        if (this.helpOverlay == null) {
            this.helpOverlay = new ArrowPopupFragment();
            this.helpOverlay.setProvider(new ArrowPopupFragment.ArrowPopupProvider() {
                @Override
                public PointF getAnchorOffset() {
                    return new PointF(0.85f, 0.05f);
                }

                @Override
                public PointF getArrowOffset() {
                    return new PointF(0.6f, 1.1f);
                }

                @Override
                public int getAnchorViewId() {
                    return R.id.midrive_help_create;
                }

                @Override
                public int getLayoutId() {
                    return R.layout.overlay_help_midrive_create;
                }

                @Override
                public View getTargetView() {
                    // The arrow points at the create button's clickable view, found through the
                    // static accessor.
                    return MiDriveListFragment.getCreateButton(MiDriveListFragment.this).getClickableView();
                }

                @Override
                public View.OnClickListener getClickListener() {
                    return null;
                }

                @Override
                public void dismiss() {
                }

                @Override
                public void show() {
                    FragmentTransaction transaction = MiDriveListFragment.this.requireFragmentManager().beginTransaction();
                    // The popup fragment replaces whatever is in the placeholder container, using
                    // the fragment manager that owns this fragment.
                    transaction.replace(R.id.overlay_midrive_create_placeholder, MiDriveListFragment.getHelpOverlay(MiDriveListFragment.this));
                    transaction.commit();
                }

                @Override
                public ViewGroup.LayoutParams getLayoutParams(View view) {
                    return view.getLayoutParams();
                }
            });
            this.helpOverlay.showArrow();
        }
    }
}
