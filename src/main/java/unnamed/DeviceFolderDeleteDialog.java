/*
 * Confirmation dialog for a device folder with three choices: the middle button deletes the
 * folder, the positive button discards it while keeping cloud copies, and the negative button only
 * closes the dialog. Both actions read the folder id from the fragment arguments, send a
 * storage-management event, and run a request against the hosting activity. The dialog dismisses
 * itself after every button.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public class DeviceFolderDeleteDialog extends BaseDialogFragment {
    /**
     * The bundle is expected to carry ARG_DEVICE_FOLDER_NAME and ARG_DEVICE_FOLDER_ID. Both are
     * read from it later, when content is built and when a button is pressed.
     */
    public static DeviceFolderDeleteDialog newInstance(Bundle bundle) {
        DeviceFolderDeleteDialog fragment = new DeviceFolderDeleteDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMiddleButtonClicked() {
        deleteDeviceFolder();
        dismiss();
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        unlinkDeviceFolder();
        dismiss();
    }

    @Override
    public void initContent() {
        this.imageView.setImageResource(R.drawable.device_folders_stop_uploading_dialog_image);
        this.titleView.setTextResource(R.string.device_folders_dialogs_keep_cloud_copies_title);
        // The tag handler is set up before the HTML description is applied. Without arguments, the
        // description is left unset while titles and buttons are still filled.
        if (getArguments() != null) {
            String deviceFolderName = getArguments().getString("ARG_DEVICE_FOLDER_NAME");
            setupTagHandler();
            this.descriptionView.setStringHtml(R.string.device_folders_dialogs_keep_cloud_copies_description, deviceFolderName);
        }
        this.positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_keep_cloud_copies_positive_button_text);
        this.middleButton.setTextResource(R.string.device_folders_dialogs_keep_cloud_copies_middle_button_text);
        this.negativeButton.setTextResource(R.string.device_folders_dialogs_keep_cloud_copies_negative_button_text);
    }

    @Override
    public void initActions() {
        // The positive action is shown through its layout container, while the other two buttons
        // are shown directly.
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.middleButton.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }

    public final void deleteDeviceFolder() {
        MediaEvents.getFoldersManageStorageEvent("Delete").send();
        Long deviceFolderId = null;
        if (getArguments() != null) {
            deviceFolderId = Long.valueOf(getArguments().getLong("ARG_DEVICE_FOLDER_ID", Long.MIN_VALUE));
        }
        // Long.MIN_VALUE is the default for a missing id. With no arguments, or no
        // ARG_DEVICE_FOLDER_ID, the event is still sent but no delete request is made.
        if (deviceFolderId != null && deviceFolderId.longValue() != Long.MIN_VALUE) {
            new DeleteDeviceFolderRequest().setDeviceFolderId(deviceFolderId).execute(getActivity());
        }
    }

    public final void unlinkDeviceFolder() {
        MediaEvents.getFoldersManageStorageEvent("Keep Cloud Copies").send();
        Long deviceFolderId = null;
        if (getArguments() != null) {
            deviceFolderId = Long.valueOf(getArguments().getLong("ARG_DEVICE_FOLDER_ID", Long.MIN_VALUE));
        }
        if (deviceFolderId != null && deviceFolderId.longValue() != Long.MIN_VALUE) {
            // Uses the discard request with deleteCloudCopies set to false, unlike the delete
            // path. A missing id skips the request in the same way as in deleteDeviceFolder.
            new DiscardDeviceFolderArgs(null).setDeleteCloudCopies(false).setDeviceFolderId(deviceFolderId).execute(getActivity());
        }
    }
}
