package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.brirotix.R;

/**
 * Tells the user that the account's cloud storage is full; QuotaChecker decides when it shows.
 */
public final class QuotaDialog extends AppDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.quota_dialog_title)
                .setMessage(R.string.quota_dialog_text)
                .setPositiveButton(R.string.ok, (dialog, which) -> runAction(this::dismiss))
                .create();
    }
}
