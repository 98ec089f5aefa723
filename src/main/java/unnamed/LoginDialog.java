package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

/**
 * Asks a user who is not logged in to log in before using a cloud feature; the log-in button
 * opens the log-in screen. Only one is shown at a time.
 */
public final class LoginDialog extends DialogFragment {

    public static final String TAG = "com.brirotix.login.LoginDialog";
    private static final String ARG_CANCELABLE = "cancelable";

    public static void show(FragmentManager fragmentManager) {
        showDialog(fragmentManager, true);
    }

    public static void showLogin(FragmentManager fragmentManager) {
        showDialog(fragmentManager, true);
    }

    public static void showDialog(FragmentManager fragmentManager) {
        showDialog(fragmentManager, true);
    }

    /**
     * A dialog that is not cancelable can only be left through its buttons.
     */
    public static void showDialog(FragmentManager fragmentManager, boolean cancelable) {
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(requireArguments().getBoolean(ARG_CANCELABLE, true));
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.gallery_login_welcome)
                .setPositiveButton(R.string.gallery_login_button_log_in,
                        (dialog, which) -> LoginLauncher.start(requireActivity()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
