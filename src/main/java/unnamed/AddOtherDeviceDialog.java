/*
 * Shows a dialog about adding another device and reports the user's choice to the parent
 * TwoFactorAuthSettingsFragment. The positive button sets confirmed before dismissing, and the
 * negative button only dismisses. Once the close animation ends, the parent is told to handle
 * AfterFlowAction.fromTwo() when confirmed and AfterFlowAction.fromThree() otherwise.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.AfterFlowAction;

public final class AddOtherDeviceDialog extends BaseDialogFragment {
    public static final String TAG = AddOtherDeviceDialog.class.getName();
    /**
     * Stays false unless the positive button was pressed. It is read only after the close
     * animation, so it decides which action the parent receives.
     */
    public boolean confirmed = false;

    @Override
    public void initContent() {
        this.imageView.setImageResource(R.drawable.i_48_devices_green);
        this.titleView.setTextResource(R.string.tfa_add_other_dialog_other_title);
        this.descriptionView.setTextResource(R.string.tfa_add_other_dialog_description);
        this.positiveButtonTitle.setText(R.string.tfa_add_other_dialog_other_positive_btn);
        this.negativeButton.setText(R.string.tfa_add_other_dialog_other_negative_btn);
    }

    @Override
    public void initActions() {
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onCloseAnimationEnd() {
        super.onCloseAnimationEnd();
        // The cast assumes the dialog was shown from a TwoFactorAuthSettingsFragment's child
        // fragment manager; any other parent fails at this cast.
        TwoFactorAuthSettingsFragment twoFactorAuthSettingsFragment = (TwoFactorAuthSettingsFragment) getParentFragment();
        if (this.confirmed) {
            twoFactorAuthSettingsFragment.handleAfterFlowAction(AfterFlowAction.fromTwo());
        } else {
            twoFactorAuthSettingsFragment.handleAfterFlowAction(AfterFlowAction.fromThree());
        }
    }

    @Override
    public void onPositiveButtonClicked() {
        this.confirmed = true;
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    /**
     * Returns without showing when a fragment with TAG is already in the manager, so repeated
     * calls open at most one dialog.
     */
    public static void show(FragmentManager fragmentManager) {
        String str = TAG;
        if (fragmentManager.findFragmentByTag(str) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        AddOtherDeviceDialog addOtherDeviceDialog = new AddOtherDeviceDialog();
        addOtherDeviceDialog.setArguments(bundle);
        addOtherDeviceDialog.show(fragmentManager, str);
    }
}
