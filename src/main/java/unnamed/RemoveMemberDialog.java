/*
 * Asks the user to confirm removing a member from a drive, with the member and drive names from
 * the fragment arguments filled into the message. Confirming records an analytics event and then
 * asks ChatNavigator to remove the member by id. The same listener serves both buttons.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class RemoveMemberDialog extends AppDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.midrive_remove_member_title);
        builder.setMessage(getString(R.string.midrive_remove_member_body, getStringArgument("memberName"), getStringArgument("miDriveName")));
        builder.setPositiveButton(R.string.remove_member_dialog_button, this);
        builder.setNegativeButton(R.string.remove_member_dialog_cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts; a negative tap does nothing here, and the dialog closes
        // on its own.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                MiDriveAnalytics.trackMemberRemoved();
                // Long.MIN_VALUE is the fallback id if the argument is missing.
                ChatNavigator.removeMember(getActivity(), getLongArgument("memberId", Long.MIN_VALUE));
                break;
        }

    }

    public static void showRemoveDialog(FragmentManager fm, long memberId, String memberName, String miDriveName) {
        Bundle args = new Bundle();
        args.putLong("memberId", memberId);
        args.putString("memberName", memberName);
        args.putString("miDriveName", miDriveName);
        RemoveMemberDialog dialog = new RemoveMemberDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }
}
