/*
 * Asks for confirmation before starting the upload of one device folder, with a checkbox to skip
 * this step in future. newInstance puts the folder id and name into the fragment arguments. If the
 * skip preference is already stored, onCreate starts the upload and dismisses at once without
 * animation. Otherwise the positive button stores the preference when it is checked and starts the
 * upload, while the negative button only dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirotix.R;

public class DeviceFolderUploadDialog extends BaseDialogFragment
{
    public DialogPreferences settings;

    public static DeviceFolderUploadDialog newInstance(final Long folderId, final String folderName)
    {
        // The arguments bundle is the only carrier of the folder id and name. initContent and
        // startUpload read them back from getArguments.
        final Bundle args = new DeviceFolderArgsBuilder().withDeviceFolderId(folderId)
                                                         .withDeviceFolderName(folderName)
                                                         .getArgs();
        final DeviceFolderUploadDialog fragment = new DeviceFolderUploadDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = new DialogPreferences(getContext());
        // The dialog is suppressed: the upload starts immediately, and the dialog closes with its
        // open/close animation turned off.
        if (!settings.isShowUploadToCloudDialog())
        {
            startUpload();
            setShowOpenCloseAnimation(false);
            dismiss();
        }
    }

    @Override
    public void onNegativeButtonClicked()
    {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked()
    {
        // The checkbox is only read on this path, so declining never stores the preference.
        if (checkBox.isChecked())
        {
            settings.setShowUploadToCloudDialog(false);
        }

        startUpload();
        dismiss();
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(R.drawable.device_folders_start_uploading_dialog_image);

        titleView.setTextResource(R.string.device_folders_dialogs_start_uploading_title);

        if (getArguments() != null)
        {
            // The folder name is inserted into the HTML description, and setupTagHandler runs
            // before setStringHtml.
            final String folderName = getArguments().getString("ARG_DEVICE_FOLDER_NAME");
            setupTagHandler();
            descriptionView.setStringHtml(R.string.device_folders_dialogs_start_uploading_description, folderName);
        }

        checkBox.setText(getString(R.string.device_folders_dialogs_upload_to_cloud_check_box_text));

        positiveButtonTitle.setTextResource(R.string.device_folders_dialogs_start_uploading_positive_button_text);
        negativeButton.setTextResource(R.string.device_folders_dialogs_start_uploading_negative_button_text);
    }

    @Override
    public void initActions()
    {
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMiddleButtonClicked()
    {
    }

    public final void startUpload()
    {
        // The sync event is sent on every call, even when no valid folder id is found and no
        // request starts.
        MediaEvents.getFoldersChangeSyncEvent("Start Uploading").send();

        final Long folderId;
        if (getArguments() != null)
        {
            // Long.MIN_VALUE marks a missing id. getLong returns a primitive that is boxed here,
            // so folderId is null only when there are no arguments at all.
            folderId = getArguments().getLong("ARG_DEVICE_FOLDER_ID", Long.MIN_VALUE);
        }
        else
        {
            folderId = null;
        }

        if (folderId != null && folderId != Long.MIN_VALUE)
        {
            // Only a real id reaches this request, which is started with the hosting activity.
            new DeviceFolderUploadRequest().setUploadEnabled(true)
                    .setFolderId(folderId)
                    .start(getActivity());
        }
    }
}
