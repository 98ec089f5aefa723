/*
 * Confirmation dialog for downloading a media item to edit it. newInstance packs the item id and
 * media type into the arguments and adds the fragment without a tag. onCreate reads them back, or
 * dismisses when there are no arguments. Confirming posts a DownloadEvent for the type, starts
 * EditDownloader for the id and dismisses; cancelling only dismisses. initContent sets the title
 * and button texts, and initActions hides the description, image and checkbox while showing the
 * positive and negative buttons.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog asking the user to confirm downloading a media item for editing.
 */
public final class DownloadForEditingDialog extends BaseDialogFragment {
    public long mediaItemId;
    public int mediaType;

    /**
     * Shows a new DownloadForEditingDialog for the specified media item.
     */
    public static void newInstance(FragmentManager fm, long mediaItemId, int mediaType) {
        Fragment dialog = new DownloadForEditingDialog();
        Bundle args = new Bundle();
        args.putLong("mediaItemId", mediaItemId);
        // The keys "mediaItemId" and "type" must match the ones onCreate reads.
        args.putInt("type", mediaType);
        dialog.setArguments(args);

        fm.beginTransaction().add(dialog, null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle getters fall back to 0 when a key is missing.
            mediaItemId = args.getLong("mediaItemId");
            mediaType = args.getInt("type");
        } else {
            dismiss();
        }
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        // Notify observers that a download was requested for this media type
        EventBus.getDefault().post(new MediaPagerFragment.DownloadEvent(mediaType));

        // Start the download for editing
        EditDownloader.start(getFragmentManager(), true, mediaItemId);
        dismiss();
    }

    @Override
    public void initContent() {
        titleView.setTextResource(R.string.download_for_editing_dialog_body);

        positiveButtonTitle.setTextResource(R.string.ok);
        // Only the OK text is recoloured green; the cancel text keeps its default colour.
        positiveButtonTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green));

        negativeButton.setTextResource(R.string.cancel);
    }

    @Override
    public void initActions() {
        descriptionView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
