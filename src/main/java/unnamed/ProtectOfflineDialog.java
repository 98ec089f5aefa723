/*
 * Dialog shown with a count, whose checkbox lets the user stop it from appearing again. onCreate
 * reads the stored preference through DialogPreferences and dismisses at once, without animation,
 * if the user has opted out. updateViews dismisses it whenever isOffline() returns false. The OK
 * button saves the opt-out only when the checkbox is ticked, then closes.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public final class ProtectOfflineDialog extends BaseDialogFragment {

    public DialogPreferences offlineState;

    public static void show(FragmentManager fm, int count) {
        Bundle args = new Bundle();
        args.putInt("count", count);

        Fragment dialog = new ProtectOfflineDialog();
        dialog.setArguments(args);
        // Added through a plain transaction with a null tag, so each call adds a new instance.
        fm.beginTransaction().add(dialog, null).commit();
    }

    @Override
    public void updateViews() {
        super.updateViews();
        if (!isOffline()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offlineState = new DialogPreferences(getContext());
        if (!offlineState.isShowProtectOfflineDialog()) {
            // The open and close animation is turned off first, so a dialog the user has opted out
            // of closes without showing.
            setShowOpenCloseAnimation(false);
            dismiss();
        }
    }

    @Override
    public void onPositiveButtonClicked() {
        if (checkBox.isChecked()) {
            // With the box left unticked, the preference is unchanged and the dialog appears again
            // next time.
            offlineState.setShowProtectOfflineDialog(false);
        }
        // Uses the state-loss variant, so the click still closes the dialog after the host's state
        // has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_internet_none_green);
        titleView.setTextResource(R.string.protect_offline_dialog_title);

        int count = getIntArgument("count", 0);
        // A count of 1 picks the singular text; every other value, including the default 0 when
        // the argument is missing, picks the plural text.
        descriptionView.setTextResource(count == 1 ? R.string
                .protect_offline_dialog_body_one : R.string.protect_offline_dialog_body_many);

        checkBox.setText(getString(R.string.protect_offline_dialog_check_box_text));

        positiveButtonTitle.setTextResource(R.string.protect_offline_dialog_okay);
        positiveButtonTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
    }

    @Override
    public void initActions() {
        // Only the checkbox and the positive button are made visible; the middle and negative
        // handlers above do nothing.
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
    }
}
