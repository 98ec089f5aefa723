/*
 * Shows an upload alert with a title, a message and two buttons. The negative button dismisses the
 * dialog and then hands this fragment to UploadDialogs.openSettings; the positive button only
 * dismisses it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;

public class UploadAlertDialog extends AppDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getResources().getString(R.string.upload_alert_regular_title));
        b.setMessage(getResources().getString(R.string.upload_alert_regular_message));
        b.setNegativeButton(R.string.upload_alert_regular_settings, (dialog, which) -> onSettingsClicked(dialog, which));
        b.setPositiveButton(R.string.upload_alert_regular_button, (dialog, which) -> onOkClicked(dialog, which));
        return b.create();
    }

    private void onSettingsClicked(DialogInterface dialog, int which) {
        dismiss();
        UploadDialogs.openSettings(this);
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        dismiss();
    }
}
