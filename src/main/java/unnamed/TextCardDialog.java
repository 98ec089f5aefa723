package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

/**
 * Confirms removing the selected text cards from a MiDrive. The drive items travel as a
 * DriveItemActionBuilder bundle; items that are media keep their row and lose only their text.
 */
public final class TextCardDialog extends BaseDialogFragment {

    public boolean confirmed;

    public static void show(FragmentManager fm, Bundle actionBuilder, boolean hasMediaItems) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBuilder);
        args.putBoolean("hasMediaItems", hasMediaItems);
        TextCardDialog dialog = new TextCardDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public void onCloseAnimationEnd() {
        super.onCloseAnimationEnd();
        // The removal is sent only after the close animation, and only once confirmed.
        if (confirmed) {
            new DriveItemActionBuilder(getBundleArgument("actionBuilder")).sendRemoveAction(getActivity());
        }
    }

    @Override
    public void onPositiveButtonClicked() {
        confirmed = true;
        dismiss();
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void initContent() {
        // Text cards alone are deleted; media items only lose their text, so they are removed.
        boolean hasMediaItems = getArguments().getBoolean("hasMediaItems");
        imageView.setImageResource(R.drawable.i_48_other_remove_red);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        titleView.setTextResource(hasMediaItems ?
                R.string.remove_from_midrive_dialog_title_remove : R.string.remove_from_midrive_dialog_title_delete);
        positiveButtonTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        positiveButtonTitle.setTextResource(hasMediaItems ?
                R.string.remove_from_midrive_dialog_button_remove : R.string.remove_from_midrive_dialog_button_delete);
        negativeButton.setTextResource(R.string.remove_from_midrive_dialog_cancel);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
