/*
 * Asks the user to confirm keeping media items. The caller's builder parameters travel in the
 * dialog's arguments, and the message depends on how many items they name. Only the positive
 * button starts the keep action, then reports a result and dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class KeepMediaConfirmDialog extends BaseDialogFragment {
    public static void showDialog(FragmentManager manager, Bundle params) {
        Bundle args = new Bundle();
        // The caller's bundle is nested under one key, which initContent and
        // onPositiveButtonClicked both read back.
        args.putBundle("actionBuilder", params);

        KeepMediaConfirmDialog dialog = new KeepMediaConfirmDialog();
        dialog.setArguments(args);
        dialog.show(manager, null);
    }

    @Override
    public void initContent() {
        this.setCancelable(true);
        titleView.setTextResource(R.string.keep_dialog_confirmation_title);

        KeepMediaBuilder action = new KeepMediaBuilder(getBundleArgument("actionBuilder"));
        // Exactly one item picks the singular message; zero or several take the plural one.
        int messageId = action.getMediaItemIds().length == 1 ? R.string.keep_dialog_confirmation_message_one : R.string.keep_dialog_confirmation_message_many;
        descriptionView.setText(getString(messageId));

        positiveButtonTitle.setTextResource(R.string.keep_dialog_confirmation_button);
        negativeButton.setTextResource(R.string.keep_dialog_cancel);
    }

    @Override
    public void initActions() {
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositiveButtonClicked() {
        // The builder is made again from the arguments; no field keeps the one built in
        // initContent.
        KeepMediaBuilder action = new KeepMediaBuilder(getBundleArgument("actionBuilder"));
        action.start(getActivity());
        // Result 4 is sent only after start has been called.
        sendResult(4);
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }
}
