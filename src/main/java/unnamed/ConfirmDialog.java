package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks the user to confirm, with the title, message and button texts given as string resources
 * in its arguments (titleRes, messageRes, positiveRes, negativeRes).
 * The answer goes, with the dialog's tag, to the parent fragment or else the activity, whichever
 * is a Listener: positive, negative, or dismissed without an answer.
 */
public class ConfirmDialog extends AppDialogFragment {

    public interface Listener {
        void onPermissionDialogPositive(ConfirmDialog dialog, String tag);

        void onPermissionDialogNegative(ConfirmDialog dialog, String tag);

        void onTipsDialogDismissed(ConfirmDialog dialog, String tag);
    }

    public boolean answered;

    public static ConfirmDialog newInstance(int titleRes, int messageRes, int positiveRes, int negativeRes) {
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("messageRes", messageRes);
        args.putInt("positiveRes", positiveRes);
        args.putInt("negativeRes", negativeRes);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public final Listener getListener() {
        return getParentFragment() instanceof Listener ? (Listener) getParentFragment()
                : getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("titleRes"))
                .setMessage(args.getInt("messageRes"))
                .setPositiveButton(args.getInt("positiveRes"), this::onAnswer)
                .setNegativeButton(args.getInt("negativeRes"), this::onAnswer)
                .create();
    }

    public final void onAnswer(DialogInterface dialog, int which) {
        answered = true;
        Listener listener = getListener();
        if (listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onPermissionDialogPositive(this, getTag());
        } else {
            listener.onPermissionDialogNegative(this, getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Listener listener = getListener();
        if (!answered && listener != null) {
            listener.onTipsDialogDismissed(this, getTag());
        }
    }
}
