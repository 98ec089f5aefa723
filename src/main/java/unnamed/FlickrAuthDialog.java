/*
 * Shows a confirmation dialog for Flickr authorization and reports the user's choice to a listener
 * once the dialog is dismissed. Each button only records a Result and dismisses. onDismiss then
 * calls the matching listener method and drops the listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class FlickrAuthDialog extends BaseDialogFragment
{
    public enum Result
    {
        POSITIVE, NEGATIVE
    }

    public interface Listener
    {
        void onNegative(FlickrAuthDialog dialog);

        void onPositive(FlickrAuthDialog dialog);
    }

    /**
     * Starts as NEGATIVE, so any dismissal other than the positive button reports onNegative.
     */
    public Result result = Result.NEGATIVE;
    public Listener listener;

    /**
     * The dialog is shown at once. To receive the result, the caller must call setListener on the
     * returned dialog before it is dismissed.
     */
    public static FlickrAuthDialog showDialog(FragmentManager fragmentManager, String tag)
    {
        FlickrAuthDialog dialog = new FlickrAuthDialog();
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    @Override
    public void onMiddleButtonClicked()
    {
        // unused
    }

    @Override
    public void onNegativeButtonClicked()
    {
        result = Result.NEGATIVE;
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked()
    {
        result = Result.POSITIVE;
        dismiss();
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(R.drawable.i_48_other_member_green);
        titleView.setText(R.string.flickr_auth_dialog_title);
        descriptionView.setText(R.string.flickr_auth_dialog_message);
        positiveButtonTitle.setTextResource(R.string.flickr_auth_dialog_continue);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
        negativeButton.setTextResource(R.string.flickr_auth_dialog_cancel);
    }

    @Override
    public void initActions()
    {
        hintView.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        imageView.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // With no listener set, the result is discarded.
        if (listener == null) return;

        switch (result) {
            case POSITIVE:
                listener.onPositive(this);
                break;
            case NEGATIVE:
                listener.onNegative(this);
                break;
        }

        // Cleared after the callback, so a listener is notified at most once and is not kept by
        // the dialog.
        listener = null;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
