/*
 * Confirmation dialog for deleting media from the device, built on DeleteMediaItemsDialog. It
 * supplies its own image, texts, an opt-out checkbox and positive and negative buttons. showDialog
 * packs the action builder's arguments under "actionBuilder" before showing. On creation it reads
 * DialogPreferences; if the user previously ticked the checkbox, it skips display and confirms
 * immediately. Otherwise the positive button stores the opt-out when the checkbox is ticked, then
 * calls onConfirm.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DeleteFromDeviceDialog extends DeleteMediaItemsDialog
{
    public DialogPreferences preferences;

    /**
     * The builder's arguments travel in the fragment's argument Bundle, which the fragment manager
     * restores when the dialog is re-created. The tag is the one passed to show.
     */
    public static void showDialog(String tag, FragmentManager fragmentManager, UpdateDeleteMediaAction actionBuilder)
    {
        Bundle args = new Bundle();

        args.putBundle("actionBuilder", actionBuilder.getArguments());

        DeleteFromDeviceDialog dialog = new DeleteFromDeviceDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // preferences is created here, before any button can be clicked, so
        // onPositiveButtonClicked can rely on it.
        preferences = new DialogPreferences(getContext());
        // The user opted out of this dialog: confirm right away without showing it
        if (!preferences.isShowDeleteFromDeviceDialog())
        {
            // Both are set before onConfirm so it runs with the dialog already without its open
            // and close animation and hidden.
            setShowOpenCloseAnimation(false);
            setShowsDialog(false);
            onConfirm();
        }
    }

    @Override
    public void onPositiveButtonClicked()
    {
        // Clicks that arrive while the dialog is not resumed are ignored: no preference is written
        // and onConfirm is not called.
        if (isResumed())
        {
            if (checkBox.isChecked())
            {
                preferences.setShowDeleteFromDeviceDialog(false);
            }
            onConfirm();
        }
    }

    /**
     * initActions shows only the checkbox and the positive and negative controls, so this does
     * nothing.
     */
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
        imageView.setImageResource(R.drawable.device_folders_delete_from_device);
        titleView.setTextResource(R.string.device_folders_dialogs_delete_from_device_title);
        descriptionView.setTextResource(R.string.device_folder_dialogs_delete_from_device_description);
        checkBox.setText(getString(R.string.device_folders_dialogs_delete_from_device_check_box_text));
        positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_delete_from_device_positive_button_text);
        negativeButton.setTextResource(R.string.device_folders_dialogs_delete_from_device_negative_button_text);
    }

    @Override
    public void initActions()
    {
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
