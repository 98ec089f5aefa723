package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

/**
 * Asks the user to confirm logging out; confirming logs the account out on this device. The
 * account settings screen finds it by its tag while it is shown.
 */
public final class LogoutDialogs extends DialogFragment {

    public static final String TAG = "com.brirotix.account.LogoutDialogFragment";

    /**
     * Only one is shown at a time.
     */
    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            new LogoutDialogs().show(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.account_settings_logout_dialog_title)
                .setMessage(R.string.account_settings_logout_dialog_message)
                .setPositiveButton(R.string.account_settings_logout_dialog_positive,
                        (dialog, which) -> AccountManager.getInstance(requireContext()).logoutInternal())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
