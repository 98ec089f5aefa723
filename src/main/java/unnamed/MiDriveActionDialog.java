/*
 * Asks the user to confirm leaving or deleting a MiDrive. The "leave" argument chooses the title,
 * body and button texts for one action or the other. show packs the drive id, name and mode into
 * the arguments. A positive tap only records the confirmation and dismisses. The chosen action
 * runs in onCloseAnimationEnd, after the close animation, where it is tracked, passed to
 * ChatNavigator and reported with result 3.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.util.text.Text;

public class MiDriveActionDialog extends
        BaseDialogFragment {

    /**
     * Only the positive button sets this. A negative tap or any other dismissal leaves it false,
     * so onCloseAnimationEnd then runs no action and sends no result.
     */
    public boolean confirmed;

    @Override
    public void onCloseAnimationEnd() {
        super.onCloseAnimationEnd();
        if (confirmed) {
            if (getBooleanArgument("leave", false)) {
                MiDriveAnalytics.trackLeave();
                // Long.MIN_VALUE is the fallback when no "miDriveId" argument is present. The
                // delete branch uses the same fallback.
                ChatNavigator.leaveMiDrive(getActivity(),
                        getLongArgument("miDriveId", Long.MIN_VALUE));
            } else {
                MiDriveAnalytics.trackDelete();
                ChatNavigator.deleteMiDrive(getActivity(),
                        getLongArgument("miDriveId", Long.MIN_VALUE));
            }
            // Result 3 is sent for both leave and delete, after the navigator call returns.
            sendResult(3);
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        confirmed = true;
        dismiss();
    }

    @Override
    public void initContent() {
        String server = getStringArgument("miDriveName");
        boolean leave = getBooleanArgument("leave", false);

        imageView.setImageResource(R.drawable.i_48_other_remove_red);
        titleView.setTextColor(ContextColors.getColor(getContext(), R.color.red));
        titleView.setTextResource(leave
                ? R.string.midrive_confirm_leave_title
                : R.string.midrive_confirm_delete_title);
        // The drive name fills the placeholder of whichever body string is chosen.
        descriptionView.setText(Text.ofResource(leave
                        ? R.string.midrive_confirm_leave_body
                        : R.string.midrive_confirm_delete_body,
                server));
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.red));
        positiveButtonTitle.setTextResource(leave
                ? R.string.leave_midrive_dialog_button
                : R.string.delete_midrive_dialog_button);
        // Both modes share the same cancel label.
        negativeButton.setTextResource(R.string.delete_midrive_dialog_cancel);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    public static void show(
            FragmentManager fm,
            long miDriveId,
            String miDriveName,
            boolean leave
    ) {
        Bundle args = new Bundle();
        args.putLong("miDriveId", miDriveId);
        args.putString("miDriveName", miDriveName);
        args.putBoolean("leave", leave);

        MiDriveActionDialog dialog = new MiDriveActionDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }
}
