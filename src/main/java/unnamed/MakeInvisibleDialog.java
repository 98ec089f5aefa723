/*
 * Confirmation dialog for a collection toggle action that makes folders invisible. newInstance
 * stores the action as a bundle in the arguments, and applyMakeInvisible rebuilds it and sends it
 * through the activity. If the user earlier opted out through the check box, onCreate applies the
 * action at once and dismisses without showing anything.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.App;

public class MakeInvisibleDialog extends BaseDialogFragment {
    private static final String ARG_BUILDER = "ARG_BUILDER";
    public DialogPreferences settings;

    public static MakeInvisibleDialog newInstance(CollectionToggleAction action) {
        final Bundle args = new Bundle();
        // The action travels as a nested bundle in the fragment arguments, so it is still there
        // when the fragment is re-created.
        args.putBundle(ARG_BUILDER, action.toBundle());
        final MakeInvisibleDialog fragment = new MakeInvisibleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new DialogPreferences(getContext());
        if (!settings.isShowMakeInvisibleDialog()) {
            applyMakeInvisible();
            // Turning off showsDialog inside onCreate keeps the fragment from creating a dialog
            // window, so the action runs with no visible UI.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onPositiveButtonClicked() {
        if (checkBox.isChecked()) {
            // Only the positive path saves the opt-out; checking the box and then pressing the
            // negative button changes nothing.
            settings.setShowMakeInvisibleDialog(false);
        }

        applyMakeInvisible();
        dismiss();
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_protect_eye_invisible);
        ColorStateList green = ContextColors.getColorStateList(getContext(), R.color.green);
        imageView.setImageTintList(green);
        titleView.setTextResource(R.string.device_folders_dialogs_make_invisible_title);
        // The description text depends on App.isAltBuild(); every other text in the dialog is the
        // same in both cases.
        int descriptionResId =  App.isAltBuild() ? R.string.device_folders_dialogs_make_invisible_description_gallery : R.string.device_folders_dialogs_make_invisible_description_brirotix;
        descriptionView.setTextResource(descriptionResId);
        checkBox.setText(getString(R.string.device_folders_dialogs_make_invisible_check_box_text));
        positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_make_invisible_positive_button_text);
        negativeButton.setTextResource(R.string.device_folders_dialogs_make_invisible_negative_button_text);
    }

    @Override
    public void initActions() {
        // Only the check box and the positive and negative controls are shown; the middle button
        // is left as the base layout has it.
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public final void applyMakeInvisible() {
        // The hide event is always sent before the action.
        FolderAnalytics.trackHide();
        new CollectionToggleAction(getBundleArgument(ARG_BUILDER)).send(getActivity());
    }
}
