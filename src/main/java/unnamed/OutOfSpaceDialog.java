/*
 * Alert dialog saying that an upload ran out of storage space, with one button that closes it.
 * show4 creates a new instance and shows it without a tag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public final class OutOfSpaceDialog extends AppDialogFragment {

    /**
     * The dialog reference and button index are ignored; confirming just dismisses the fragment.
     */
    private void onConfirm(DialogInterface dialog, int i) {
        dismiss();
    }

    public static void show4(FragmentManager manager) {
        OutOfSpaceDialog dialog = new OutOfSpaceDialog();
        dialog.show(manager, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.upload_out_of_space_title);
        builder.setMessage(R.string.upload_out_of_space_message);
        builder.setPositiveButton(R.string.upload_out_of_space_button, this::onConfirm);
        return builder.create();
    }
}
