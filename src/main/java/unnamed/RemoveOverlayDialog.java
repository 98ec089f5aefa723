/*
 * Asks the user to confirm removing an overlay and, on confirmation, sends a prepared action. The
 * action travels as a Bundle in the fragment arguments, so it survives the fragment being
 * recreated. It is rebuilt into an ActionBuilder when the dialog is made.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public class RemoveOverlayDialog extends AppDialogFragment {

    public static void showRemoveDialog(FragmentManager fm, Bundle actionBundle) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBundle);
        RemoveOverlayDialog dialog = new RemoveOverlayDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActionBuilder actionBuilder = new ActionBuilder(getBundleArgument("actionBuilder"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.edit_mode_mi_drive_confirm_remove_title);
        builder.setMessage(R.string.edit_mode_mi_drive_confirm_remove_overlay_message);
        builder.setPositiveButton(R.string.remove_overlay_dialog_button, (dialog, which) -> onRemoveConfirmed(actionBuilder, dialog, which));
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton(R.string.remove_overlay_dialog_cancel, null);
        return builder.create();
    }

    private void onRemoveConfirmed(ActionBuilder actionBuilder, DialogInterface dialogInterface, int which) {
        // Sending is skipped once the fragment is no longer active. After sending, the dialog
        // closes with result code 10.
        if (!isActive())
            return;

        actionBuilder.send(getActivity());
        dismissWithResult(10);
    }
}
