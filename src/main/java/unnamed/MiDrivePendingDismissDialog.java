/*
 * Confirmation dialog for dismissing a pending drive. Confirming tracks the dismissal and rejects
 * the drive's invite through ChatNavigator, while the negative button only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class MiDrivePendingDismissDialog extends AppDialogFragment {
    /**
     * The drive id is stored in the fragment arguments under the same key that onCreateDialog
     * reads, so it is still there when the fragment manager recreates the dialog.
     */
    public static void show(FragmentManager manager, long driveId) {
        Bundle args = new Bundle();
        args.putLong("miDriveId", driveId);
        MiDrivePendingDismissDialog dialog = new MiDrivePendingDismissDialog();
        dialog.setArguments(args);
        dialog.show(manager, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.midrive_pending_confirm_dismiss_title);
        builder.setMessage(R.string.midrive_pending_confirm_dismiss_body);
        builder.setPositiveButton(R.string.reject_invite_dialog_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clicks that arrive while the fragment is not resumed are ignored.
                if (!MiDrivePendingDismissDialog.this.isResumed()) {
                    return;
                }
                MiDriveAnalytics.trackPendingDriveDismissed();
                // Long.MIN_VALUE is the default given to getLongArgument in case the id argument
                // is absent.
                ChatNavigator.rejectDriveInvite(MiDrivePendingDismissDialog.this.getActivity(), MiDrivePendingDismissDialog.this.getLongArgument("miDriveId", Long.MIN_VALUE));
            }
        });
        builder.setNegativeButton(R.string.reject_invite_dialog_cancel, null);
        return builder.create();
    }
}
