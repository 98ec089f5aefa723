/*
 * Non-cancelable dialog that asks whether to discard a creation. The positive button records
 * confirmation and dismisses the dialog. The discard listener runs from onDismissed only when
 * confirmation was recorded, so the negative button just closes the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public final class DiscardCreationDialog extends BaseDialogFragment {

    public boolean confirmed = false;
    public View.OnClickListener discardListener;

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (this.confirmed && this.discardListener != null) {
            // The listener receives a null View, so it must not rely on its argument.
            this.discardListener.onClick(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog; only the two buttons can.
        setCancelable(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because the listener is dropped on stop, a dismissal after onStop runs no discard action
        // until setDiscardListener is called again.
        this.discardListener = null;
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
        this.dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        this.confirmed = true;
        this.dismiss();
    }

    @Override
    public void initContent() {
        this.imageView.setImageResource(R.drawable.i_48_protect_none_green);
        this.titleView.setTextResource(R.string.discard_creation_title);
        this.descriptionView.setTextResource(R.string.discard_creation_description);
        this.positiveButtonTitle.setTextResource(R.string.discard_creation_positive_btn_title);
        this.negativeButton.setTextResource(R.string.discard_creation_negative_btn_title);
    }

    @Override
    public void initActions() {
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }

    public void setDiscardListener(View.OnClickListener discardListener) {
        this.discardListener = discardListener;
    }
}
