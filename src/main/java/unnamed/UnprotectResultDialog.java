/*
 * Shows a one-button notice with a "don't show again" check box, unless the user opted out
 * earlier. show() adds the dialog with a count argument. onCreate reads DialogPreferences and
 * closes the dialog at once when the user opted out. updateViews closes it as soon as isOffline()
 * turns false. The positive button saves the opt-out only when the box is checked.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

/**
 * Tells that the unprotected items wait for the connection, as ProtectOfflineDialog does for the
 * protected ones. The dialog closes itself at creation and on each update once it should not be
 * visible.
 */
public final class UnprotectResultDialog extends BaseDialogFragment {

    public DialogPreferences offlineState;

    /**
     * The dialog is added without a tag or container view. The count chooses the body text: 1
     * gives the singular text, and any other count, 0 included, gives the plural one.
     */
    public static void show(FragmentManager fm, int count) {
        Bundle args = new Bundle();
        args.putInt("count", count);

        Fragment dialog = new UnprotectResultDialog();
        dialog.setArguments(args);
        fm.beginTransaction().add(dialog, null).commit();
    }

    @Override
    public void updateViews() {
        // The base update runs first, so the views are refreshed before the dialog may dismiss
        // itself here.
        super.updateViews();
        if (!isOffline()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offlineState = new DialogPreferences(getContext());
        // The preference is created before this check because the positive button also writes to
        // it. Turning the animation off keeps the dialog from flashing while it closes in
        // onCreate.
        if (!offlineState.isShowUnprotectOfflineDialog()) {
            setShowOpenCloseAnimation(false);
            dismiss();
        }
    }

    @Override
    public void onPositiveButtonClicked() {
        // The opt-out is saved only on the positive button, so checking the box and leaving
        // another way saves nothing.
        if (checkBox.isChecked()) {
            offlineState.setShowUnprotectOfflineDialog(false);
        }
        // This dismiss also works after the host has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    /**
     * This handler and the negative one do nothing, since initActions shows only the positive
     * button.
     */
    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_internet_none_green);
        titleView.setTextResource(R.string.unprotect_offline_dialog_title);
        // A missing argument reads as 0 and gets the plural text; for example, a count of 3 gives
        // body_many.
        descriptionView.setTextResource(getIntArgument("count", 0) == 1
                ? R.string.unprotect_offline_dialog_body_one : R.string.unprotect_offline_dialog_body_many);
        checkBox.setText(getString(R.string.unprotect_offline_dialog_check_box_text));
        positiveButtonTitle.setTextResource(R.string.unprotect_offline_dialog_okay);
        positiveButtonTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
    }

    @Override
    public void initActions() {
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
    }
}
