/*
 * Asks the user to confirm stopping uploads for one device folder. The positive button records the
 * confirmation and dismisses the dialog. When the close animation ends, a confirmed dialog opens
 * DeviceFolderDeleteDialog with these same arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public class StopUploadingDialog extends BaseDialogFragment
{
    /**
     * Set only by the positive button. It is read once the close animation has ended, so the
     * follow-up dialog opens only after this one has finished closing.
     */
    public boolean confirmed = false;

    public static StopUploadingDialog newInstance(Long deviceFolderId, String deviceFolderName)
    {
        // The arguments carry the folder id and name. initContent reads the name back, and the
        // follow-up dialog receives the whole bundle.
        Bundle args = new DeviceFolderArgsBuilder().withDeviceFolderId(deviceFolderId).withDeviceFolderName(deviceFolderName).getArgs();
        StopUploadingDialog dialog = new StopUploadingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCloseAnimationEnd()
    {
        if (confirmed) {
            showKeepCloudCopiesDialog();
        }
    }

    @Override
    public void onMiddleButtonClicked()
    {
        // unused
    }

    @Override
    public void onNegativeButtonClicked()
    {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked()
    {
        confirmed = true;
        dismiss();
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(R.drawable.device_folders_stop_uploading_dialog_image);
        titleView.setTextResource(R.string.device_folders_dialogs_stop_uploading_title);
        // Without arguments, the description is left unset.
        if (getArguments() != null) {
            String deviceFolderName = getArguments().getString("ARG_DEVICE_FOLDER_NAME");
            setupTagHandler();
            descriptionView.setStringHtml(R.string.device_folders_dialogs_stop_uploading_description, deviceFolderName);
        }
        positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_stop_uploading_positive_button_text);
        negativeButton.setTextResource(R.string.device_folders_dialogs_stop_uploading_negative_button_text);
    }

    @Override
    public void initActions()
    {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public final void showKeepCloudCopiesDialog()
    {
        DeviceFolderDeleteDialog dialog = DeviceFolderDeleteDialog.newInstance(getArguments());
        // Shown in the parent fragment's child manager, so this dialog has to be nested in a
        // parent fragment; otherwise getParentFragment returns null.
        dialog.show(getParentFragment().getChildFragmentManager(), "TAG_KEEP_CLOUD_COPIES");
    }
}
