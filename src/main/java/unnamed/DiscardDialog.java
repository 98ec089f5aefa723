/*
 * Shows a two-button confirmation. The choice is stored in confirmed and acted on only when the
 * dialog is dismissed.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

/**
 * Asks whether to leave the editor and lose its changes. Discard finishes the activity that shows
 * the dialog; Keep editing only closes the dialog.
 */
public final class DiscardDialog extends BaseDialogFragment {

    /**
     * Set only by the positive button and read in onDismissed.
     */
    public boolean confirmed = false;

    public static void showConfirm(FragmentManager fragmentManager) {
        new DiscardDialog().show(fragmentManager, null);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        FragmentActivity activity = getActivity();
        // The activity may already be gone at dismissal. When confirmed is false, as after Keep
        // editing, the activity stays open.
        if (confirmed && activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        // Set before dismiss() so that onDismissed sees it.
        confirmed = true;
        dismiss();
    }

    @Override
    public void initContent() {
        this.titleView.setTextResource(R.string.discard_creation_title);
        this.descriptionView.setTextResource(R.string.discard_creation_description);
        this.positiveButtonTitle.setTextResource(R.string.discard_creation_positive_btn_title);
        this.negativeButton.setTextResource(R.string.discard_creation_negative_btn_title);
    }

    @Override
    public void initActions() {
        // Only the positive and negative buttons are made visible here, and onMiddleButtonClicked
        // does nothing.
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }
}
