package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

/**
 * Asks before the whole upload queue is cleared. It is shown in the queue's child fragment
 * manager, and its clear button hands the deletion to that UploadQueueFragment.
 */
public class ClearUploadQueueDialog extends AppDialogFragment {

    public static void show(FragmentManager manager) {
        new ClearUploadQueueDialog().show(manager, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.upload_queue_clear_dialog_title);
        builder.setMessage(R.string.upload_queue_clear_dialog_message);
        builder.setPositiveButton(R.string.upload_queue_clear_dialog_clear,
                (dialog, which) -> ((UploadQueueFragment) getParentFragment()).showQueueDialog());
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
