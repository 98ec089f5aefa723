/*
 * Confirmation dialog for deleting items that offers two check boxes, one for the device copy and
 * one for the cloud copy. It keeps the positive button dimmed and unclickable until at least one
 * box is checked. show packs the action builder's arguments into the dialog's arguments. On
 * confirm, the state of each box is written into the builder before onConfirm runs. cloudCheckBox
 * is assigned only in onCreateView, so initContent and initActions depend on that having happened
 * first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirotix.R;
import com.brirotix.app.NavigationTransition;
import androidx.fragment.app.FragmentManager;

public class DeleteItemsDialog extends DeleteMediaItemsDialog {

    public CheckBox cloudCheckBox;

    /**
     * The lambda ignores which box changed and its new value. updateButtonState rereads both
     * boxes, so this one listener serves both of them.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = (compoundButton, aBoolean) -> updateButtonState(compoundButton, aBoolean);

    private void updateButtonState(CompoundButton buttonView, boolean isChecked) {
        // The button is enabled when either box is checked. With both boxes unchecked it is
        // disabled, unclickable and drawn at 40% opacity.
        if (!cloudCheckBox.isChecked() && !checkBox.isChecked()) {
            positiveButtonLayout.setEnabled(false);
            positiveButtonLayout.setClickable(false);
            positiveButtonLayout.setAlpha(0.4f);
        } else {
            positiveButtonLayout.setClickable(true);
            positiveButtonLayout.setEnabled(true);
            positiveButtonLayout.setAlpha(1f);
        }
    }

    public static void show(String tag, FragmentManager fragmentManager, UpdateDeleteMediaAction actionBuilder) {
        Bundle args = new Bundle();
        // The builder's arguments are nested under the actionBuilder key instead of being merged
        // into the dialog's own bundle.
        args.putBundle("actionBuilder", actionBuilder.getArguments());
        DeleteItemsDialog dialog = new DeleteItemsDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public void onMiddleButtonClicked() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.delete_items_dialog, container, false);

        cloudCheckBox = dialog.findViewById(R.id.second_dialog_check_box);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        // Does nothing when both boxes are unchecked.
        if (cloudCheckBox.isChecked() || checkBox.isChecked()) {
            UpdateDeleteMediaAction builder = this.getActionsHelper();
            // If the dialog is no longer active, the method returns before it touches the builder
            // or dismisses anything.
            if (!isActive()) return;
            boolean deleteLocalCopy = checkBox.isChecked();
            boolean deleteCloudCopy = cloudCheckBox.isChecked();
            builder.setDeleteLocalCopy(deleteLocalCopy);
            builder.setDeleteCloudCopy(deleteCloudCopy);
            onConfirm();
            // The device copy's path lookup dismisses the dialog when it returns, and needs it
            // active till then.
            if (!deleteLocalCopy) this.dismiss();
            // The "transition" argument is optional.
            NavigationTransition transition = (NavigationTransition) getParcelableArgument("transition");
            if (transition != null)
                applyTransition(transition);
        }
    }


    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_remove_red);
        titleView.setTextResource(R.string.device_folder_dialogs_remove_folder_title);
        descriptionView.setTextResource(R.string.device_folder_dialogs_remove_folder_description);

        checkBox.setText(getString(R.string.device_folder_remove_folder_device_check_box_text));
        // Both boxes are unchecked before the shared listener is attached, so these resets never
        // run updateButtonState. initActions sets the matching disabled look.
        checkBox.setChecked(false);
        cloudCheckBox.setText(getString(R.string.device_folder_remove_folder_cloud_check_box_text));
        cloudCheckBox.setChecked(false);

        cloudCheckBox.setOnCheckedChangeListener(checkedListener);
        checkBox.setOnCheckedChangeListener(checkedListener);

        positiveButtonTitle.setTextColor(getResources().getColor(R.color.red));
        positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_delete_from_device_positive_button_text);
        negativeButton.setTextResource(R.string.device_folders_dialogs_delete_from_device_negative_button_text);
    }

    @Override
    public void initActions() {
        checkBox.setVisibility(View.VISIBLE);
        cloudCheckBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);

        // This starting state matches two unchecked boxes: disabled, unclickable and at 0.4 alpha.
        positiveButtonLayout.setEnabled(false);
        positiveButtonLayout.setClickable(false);
        positiveButtonLayout.setAlpha(0.4f);
    }
}
