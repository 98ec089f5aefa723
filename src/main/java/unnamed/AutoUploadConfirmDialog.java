/*
 * Shows a confirmation dialog with apply and cancel buttons. It reports the choice to the parent
 * fragment when that fragment implements Listener, and to a do-nothing listener otherwise. show
 * stores a NavigationTransition in the arguments. Either button, while the fragment is active,
 * calls the listener, dismisses the dialog and then applies that same transition, so both answers
 * lead on to the same navigation.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.NavigationTransition;
import androidx.fragment.app.FragmentManager;

public class AutoUploadConfirmDialog extends AppDialogFragment {
    public interface Listener {
        void onApply();

        void onCancel();
    }

    public static void show(FragmentManager fragmentManager, NavigationTransition transition) {
        AutoUploadConfirmDialog dialog = new AutoUploadConfirmDialog();
        Bundle extras = new Bundle();
        extras.putParcelable("transition", transition);
        dialog.setArguments(extras);
        dialog.show(fragmentManager, (String) null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.auto_upload_confirmation_dialog_text);
        builder.setPositiveButton(
                R.string.auto_upload_confirmation_dialog_apply,
                (dialog, which) -> onApplyClicked(dialog, which)
        );
        builder.setNegativeButton(
                R.string.auto_upload_confirmation_dialog_cancel,
                (dialog, which) -> onCancelClicked(dialog, which));
        return builder.create();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        // Clicks that arrive after the fragment stops being active are dropped: no callback, no
        // dismiss and no transition.
        if (!isActive()) {
            return;
        }
        getListener().onCancel();
        this.dismiss();
        this.applyTransition((NavigationTransition) this.getParcelableArgument("transition"));
    }

    private void onApplyClicked(DialogInterface dialog, int which) {
        if (!isActive()) {
            return;
        }
        getListener().onApply();
        this.dismiss();
        this.applyTransition((NavigationTransition) this.getParcelableArgument("transition"));
    }

    /**
     * Looks up the parent on every call. When the parent is not a Listener, a fresh no-op listener
     * is built each time, so callers never get null.
     */
    public final Listener getListener() {
        return getParentFragment() instanceof Listener
                ? (Listener) getParentFragment()
                : new Listener() {

                    @Override
                    public void onApply() {
                        //nothing to do
                    }

                    @Override
                    public void onCancel() {
                        //nothing to do
                    }
                };
    }
}
