/*
 * Shows first-run tips on the home screen and feeds their outcomes back into the flags held by
 * tipHelper. refresh shows at most one tip, in a fixed priority: welcome, home, multi-select, then
 * the upload cases, and only when isVisibleToUser passes. onTipAction and onResult clear the
 * matching flag and call rescheduleRefresh, so the next tip can come up. Open tips are looked up
 * by tag in the child fragment manager, so the tag strings must match between the show calls and
 * the lookups.
 */
package unnamed;

import com.brirotix.app.ActionBarActivity;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

public abstract class HomeBaseFragment extends BannerAdFragment
        implements UploadTipDialog.TipListener, ResultListener {

    @Override
    public void onDialogDismissed(String tag) {
        // Only the upload tip reacts here: closing it turns the upload tip off and opens the file
        // picker.
        if (tag.equals("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG")) {
            tipHelper.setShowHomeUpload(false);
            getSidebarActivity().openFilePicker();
        }
    }

    @Override
    public void onTipAction(String tag) {
        if ("com.brirotix.allstream.home.HomeFragment.SHOW_MULTI_SELECT_TIP_TAG".equals(tag)) {
            tipHelper.setShowHomeMultiselect(false);
        } else if ("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG".equals(tag)) {
            tipHelper.setShowHomeUpload(false);
        } else if ("com.brirotix.allstream.home.HomeFragment.SHOW_WELCOME_DIALOG_TAG".equals(tag)) {
            tipHelper.setShowWelcome(false);
        }
        // Runs for every tag, unknown ones included, so the next refresh can pick the next tip.
        rescheduleRefresh();
    }

    @Override
    public void onTipDismissed(String tag) {
        if ("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG".equals(tag)) {
            tipHelper.setShowHomeUpload(false);
        }
    }

    @Override
    public void onResult(String state) {
        clearTipHelperState();
        // Runs pending transactions so dismissed dialogs are gone before the next refresh looks
        // them up by tag. A tip torn down with this screen is dismissed while they run.
        if (isResumed()) {
            getChildFragmentManager().executePendingTransactions();
        }
        rescheduleRefresh();
    }

    @Override
    public long getDelayMillis(long baseDelay) {
        final long delay;
        // Multi-select comes first: while it is pending outside selection mode, the upload
        // first-time case is not checked. Zero delay applies only to a tip shown for the first
        // time; otherwise the base delay from super is used.
        if (tipHelper.isShowHomeMultiselect() && !isSelectionMode()) {
            if (tipHelper.isHomeMultiselectIsFirstTime()) {
                return 0;
            }
            delay = super.getDelayMillis(baseDelay);
        } else if (tipHelper.isShowHomeUpload() && tipHelper.isHomeUploadIsFirstTime()) {
            return 0;
        } else {
            delay = super.getDelayMillis(baseDelay);
        }
        return delay;
    }

    public void onNoTipNeeded() {
        // Default implementation does nothing
    }

    @Override
    public boolean canHandleEvent(BackEvent bo) {
        // Back events are refused here while the multi-select or upload tip is open.
        return !hasMultiSelectOrUploadTip() && super.canHandleEvent(bo);
    }

    @Override
    public void refresh() {
        if (tipHelper.isForceDisabled()) {
            return;
        }

        if (isVisibleToUser()) {
            if (tipHelper.isShowWelcome()) {
                AccountManager accountManager = AccountManager.getInstance(getContext());
                // Without offline support the welcome dialog is skipped and treated as acted on,
                // which clears the welcome flag and reschedules.
                if (accountManager.isOfflineSupported()) {
                    showWelcomeDialog();
                } else {
                    onTipAction("com.brirotix.allstream.home.HomeFragment.SHOW_WELCOME_DIALOG_TAG");
                }
            } else if (!getSidebarActivity().isInNavigationMode() && tipHelper.isShowHome()) {
                showHomeTip();
            } else if (tipHelper.isShowHomeMultiselect() && !isSelectionMode()) {
                showMultiSelectTip();
            } else if (tipHelper.isShowHomeUpload() && !UserState.getInstance().getFlags().isLoginPending()) {
                onNoTipNeeded();
            } else if (tipHelper.isHomeUploadIsFirstTime()) {
                ((ActionBar) getSidebarActivity().getToolbar()).showMenu(() -> clearUploadTipState());
            }
        }
    }

    @Override
    public boolean isVisibleToUser() {
        // Every condition must hold, including being one of the two home fragment types in the
        // sidebar (the tablet picker hosts the tablet home too). Other subclasses never show tips.
        return super.isVisibleToUser()
                && (this instanceof HomeFragment || this instanceof TabletHomeFragment)
                && getActivity() instanceof SidebarActivity
                && tipHelper.isEnabled()
                && !isHostBusy()
                && !getSidebarActivity().isInNavigationMode()
                && !getSidebarActivity().hasOverlayFragment()
                && !hasMultiSelectOrUploadTip()
                && !getSidebarActivity().hasOverlayFragment2();
    }

    public boolean hasMultiSelectOrUploadTip() {
        // The home tip's own tag is not checked here, so an open home tip blocks neither
        // isVisibleToUser nor back handling.
        return getChildFragmentManager().findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_MULTI_SELECT_TIP_TAG") != null
                || getChildFragmentManager().findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG") != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides tips and the toolbar menu; a later refresh can show them again.
        hideTips();
        ActionBar actionBar = (ActionBar) ((ActionBarActivity) getActivity()).getToolbar();
        actionBar.hideMenu();
    }

    private void clearTipHelperState() {
        tipHelper.setShowHome(false);
    }

    public final void showMultiSelectTip() {
        String message = getString(com.brirotix.R.string.tip_home_multiselect);
        MultiSelectTipDialog.builder()
                .setMessage(message)
                .build()
                .show(getChildFragmentManager(), "com.brirotix.allstream.home.HomeFragment.SHOW_MULTI_SELECT_TIP_TAG");
        // Cleared after showing, so later delays come from super.getDelayMillis.
        tipHelper.setHomeMultiselectIsFirstTime(false);
    }

    public final void showHomeTip() {
        TouchScroller scroller = getListView().getScroller();
        // Scrolls the list to the scroller's current coordinates before the dialog appears.
        getListView().scrollTo(scroller.getXCurrent(), scroller.getYCurrent());

        String message = getString(com.brirotix.R.string.tip_home);
        String title = getString(com.brirotix.R.string.tip_home_title);
        TipDialogFragment.builder()
                .setTip(message)
                .setTitle(title)
                .setIcon(com.brirotix.R.drawable.i_32_other_home_tip_white)
                .build()
                .show(getChildFragmentManager(), "com.brirotix.allstream.home.HomeFragment.SHOW_TIP_TAG");
        // Commits the show at once, so a lookup by tag finds the dialog right away.
        getChildFragmentManager().executePendingTransactions();
    }

    private void clearUploadTipState() {
        tipHelper.setHomeUploadIsFirstTime(false);
    }

    public final void showWelcomeDialog() {
        // Nothing is shown while the fragment is not active.
        if (!isActive()) {
            return;
        }
        TouchScroller scroller = getListView().getScroller();
        getListView().scrollTo(scroller.getXCurrent(), scroller.getYCurrent());

        AccountManager accountManager = AccountManager.getInstance(getContext());
        String username = accountManager.getEmail();
        WelcomeEmailDialog.showWelcome(getChildFragmentManager(), "com.brirotix.allstream.home.HomeFragment.SHOW_WELCOME_DIALOG_TAG", username);
    }
}
