/*
 * Shows a one-time tip dialog anchored to the upload settings view and keeps it across lifecycle
 * changes. onResume calls showTipIfNeeded, which requires storage permission. It then either
 * re-shows a tip that was open (tipShown, kept in saved state) or posts hideTipTask one second
 * later; that task shows the tip only when canShowTip and the stored preference both allow it.
 * Dismissing turns the preference off, removes the dialog and schedules again, and the preference
 * check then stops further tips. onStop cancels a pending task, and back presses close the tip
 * first.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.concurrent.TimeUnit;

/**
 * Fragment which displays a tip arrow to point out the Upload Settings tool.
 *
 */
public abstract class UploadTipFragment extends BaseRouteFragment {

    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * True from showTip until dismissal; saved and restored under "needToOpenSettingsTip".
     */
    public boolean tipShown;
    public TipPreferences tipHelper;

    /**
     * Shows the upload tip if it may be shown and is still enabled.
     */
    public Runnable hideTipTask = () -> showTipIfEligible();

    private void showTipIfEligible() {
        if (canShowTip() && getTipHelper().isShowUploadSettings()) {
            showTip(true);
        }
    }

    public final void onTipDismissed() {
        tipShown = false;
        // Persists the dismissal so the check that scheduleTip triggers below, and any later one,
        // no longer shows the tip.
        getTipHelper().setShowUploadSettings(false);
        if (getSidebarActivity() != null) {
            getSidebarActivity().removeFragment(null, "com.brirotix.uploads.UploadSettingsFragment.SHOW_UPLOAD_TIP_TAG");
        }
        scheduleTip();
    }

    public TipPreferences getTipHelper() {
        return tipHelper;
    }

    public boolean isTipShowing() {
        // The tip is found by its fragment tag, so this needs a non-null sidebar activity.
        return getSidebarActivity().findFragment(null, "com.brirotix.uploads.UploadSettingsFragment.SHOW_UPLOAD_TIP_TAG") != null;
    }

    public boolean canShowTip() {
        // Tip is only shown on account settings fragments that are active and visible
        return isActive() && getUserVisibleHint()
                && getSidebarActivity().isResumed2()
                && this instanceof AccountSettingsContentFragment && tipHelper.isEnabled() &&
                !getSidebarActivity().sidebarController.isTransitioning() && !getSidebarActivity().hasOverlayFragment() && !isTipShowing()
                && !AccountManager.getInstance(getActivity()).isBusy();
    }

    public void scheduleTip() {
        postDelayedOnMain(hideTipTask, ONE_SECOND_MILLIS);
    }

    public void showTipIfNeeded() {
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            return;
        }
        // A tip that was open before recreation is shown again without animation if its dialog is
        // gone; otherwise the first showing is delayed.
        if (tipShown) {
            if (!isTipShowing()) {
                showTip(false);
            }
        } else {
            scheduleTip();
        }
    }

    public void showTip(boolean animate) {
        Activity activity = getActivity();
        // Gives up without touching tipShown when the activity is gone or the view is not created.
        boolean activityValid = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        if (!activityValid || getView() == null) {
            return;
        }
        tipShown = true;
        final View accountUploadView = getView().findViewById(R.id.account_upload_settings);
        UploadTipDialog tipDialog = UploadTipDialog.builder()
                .message(Text.ofResource(R.string.tip_upload_settings))
                .gravity(1)
                .animated(animate)
                .cancelable(false)
                .build();
        tipDialog.setOnDismissed(this::onTipDismissed);
        tipDialog.setAnchor(accountUploadView);
        // The dialog listens to the anchor's layout changes, so it can follow the anchor view.
        accountUploadView.addOnLayoutChangeListener(tipDialog);
        tipDialog.show(getSidebarActivity().getSupportFragmentManager(), "com.brirotix.uploads.UploadSettingsFragment.SHOW_UPLOAD_TIP_TAG");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipHelper = new TipPreferences(getContext());
        if (savedInstanceState != null) {
            // Restores whether a tip was open, so onResume can show it again.
            tipShown = savedInstanceState.getBoolean("needToOpenSettingsTip", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showTipIfNeeded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("needToOpenSettingsTip", tipShown);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending tip check so none runs after the fragment stops.
        removeMainCallback(hideTipTask);
    }

    /**
     * Dismisses the tip if it is showing.
     * @return true if the tip was showing.
     */
    @Override
    public boolean onBackPressed() {
        UploadTipDialog tip;
        // Finds the dialog by the tag used in showTip; dismissing it runs onTipDismissed through
        // the dismiss callback set there.
        if ((tip = (UploadTipDialog) getSidebarActivity().findFragment(null, "com.brirotix.uploads.UploadSettingsFragment.SHOW_UPLOAD_TIP_TAG")) != null) {
            tip.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Blocks back events while the tip is showing.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean canHandleEvent(BackEvent event) {
        // While the tip is present, back events are refused here, whatever the superclass would
        // allow.
        return !isTipShowing() && super.canHandleEvent(event);
    }
}
