/*
 * Shows a one-button alert dialog with a red alert icon, a title, a message and a green positive
 * button that dismisses it. The middle and negative buttons do nothing, and initActions hides the
 * hint, the check box and the negative button.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DateErrorDialog extends BaseDialogFragment {

    /**
     * The dialog is shown at once through the given manager before it is returned, so callers must
     * not show it again.
     */
    public static DateErrorDialog newInstance(FragmentManager fm, String tag) {
        DateErrorDialog dialog = new DateErrorDialog();
        dialog.show(fm, tag);
        return dialog;
    }


    @Override
    public void onPositiveButtonClicked() {
        this.dismiss();
    }
    @Override
    public void onMiddleButtonClicked() {
    }
    @Override
    public void onNegativeButtonClicked() {
    }
    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_alert_red);
        titleView.setText(R.string.flickr_date_error_dialog_title);
        descriptionView.setText(R.string.flickr_date_error_dialog_message);
        positiveButtonTitle.setTextResource(R.string.flickr_date_error_dialog_button);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
    }
    @Override
    public void initActions() {
        // Only the icon and the positive button stay visible.
        hintView.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.GONE);
    }


}
