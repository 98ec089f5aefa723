/*
 * Shows an offline notice about passcode reset, with a checkbox to stop it appearing again. show
 * adds the dialog through a fragment transaction with an empty arguments bundle. The dialog closes
 * itself in onCreate if the user opted out earlier, and in updateViews once the device is online.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

public final class ResetPasscodeOfflineDialog extends BaseDialogFragment
{
    public DialogPreferences preferences;

    public static void show(FragmentManager fm)
    {
        final Bundle args = new Bundle();

        final Fragment dialog = new ResetPasscodeOfflineDialog();
        dialog.setArguments(args);

        // Adds the dialog with no tag and commits the transaction directly.
        fm.beginTransaction()
                .add(dialog, null)
                .commit();
    }

    @Override
    public void updateViews()
    {
        super.updateViews();
        // This check runs on every view update, so regaining connectivity closes the dialog.
        if (!isOffline()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        preferences = new DialogPreferences(getContext());
        if (!preferences.isShowResetOfflineDialog())
        {
            setShowOpenCloseAnimation(false);
            dismiss();
        }
    }

    @Override
    public void onPositiveButtonClicked()
    {
        if (checkBox.isChecked())
        {
            preferences.setShowResetOfflineDialog(false);
        }

        // dismissAllowingStateLoss lets the dismiss go ahead even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(R.drawable.i_48_other_internet_none_green);

        titleView.setTextResource(R.string.reset_passcode_offline_dialog_title);
        descriptionView.setTextResource(R.string.reset_passcode_offline_dialog_body);

        checkBox.setText(getString(R.string.reset_passcode_offline_dialog_checkbox_text));
        positiveButtonTitle.setTextResource(R.string.reset_passcode_dialog_okay);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
    }

    @Override
    public void initActions()
    {
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the positive button is made visible, so the negative and middle handlers have nothing
     * to do.
     */
    @Override
    public void onNegativeButtonClicked() { }

    @Override
    public void onMiddleButtonClicked() { }
}
