/*
 * Non-cancelable dialog asking whether to discard a set. The positive button marks it confirmed
 * and dismisses it; the confirm listener runs only after the close animation ends. The listener is
 * cleared in onStop, so it must be set again after a stop for the callback to fire.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public final class DiscardSetDialog extends BaseDialogFragment
{
    public View.OnClickListener confirmListener;
    public boolean confirmed = false;

    @Override
    public void onCloseAnimationEnd()
    {
        super.onCloseAnimationEnd();
        if (confirmed && confirmListener != null)
        {
            // The click source is passed as null. Only the confirmed path reaches this call; a
            // negative dismissal does not.
            confirmListener.onClick(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick a button.
        setCancelable(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Clearing the listener on stop means a close animation that ends after the stop fires
        // nothing.
        confirmListener = null;
    }

    @Override
    public void onPositiveButtonClicked()
    {
        confirmed = true;
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked()
    {

    }

    @Override
    public void onNegativeButtonClicked()
    {
        dismiss();
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(R.drawable.i_48_protect_none_green);
        titleView.setTextResource(R.string.discard_set_question_title);
        descriptionView.setTextResource(R.string.discard_set_question_description);
        positiveButtonTitle.setTextResource(R.string.discard_set_question_positive_btn_title);
        negativeButton.setTextResource(R.string.discard_set_question_negative_btn_title);
    }

    @Override
    public void initActions()
    {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setConfirmListener(View.OnClickListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }
}
