/*
 * Asks the user whether to retry an upload that did not finish, with a description chosen by the
 * upload error code. The arguments carry the error and an optional media item id, read back in
 * onCreate. The positive button only marks a retry, which runs once the close animation has ended.
 * A retry with an item id uploads that item again; without one, only the backoff error (2) leads
 * to an action, a reset of the retry backoff.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public class RetryUploadDialog extends BaseDialogFragment {


    private static final String KEY_UPLOAD_ERROR = "uploadError";
    private static final String KEY_MEDIA_ITEM_ID = "mediaItemId";

    public static void show(FragmentManager fm, int uploadError) {
        RetryUploadDialog dialog = new RetryUploadDialog();
        Bundle args = new Bundle();
        // Long.MIN_VALUE marks no single item, so retryUpload falls back to the action chosen by
        // the error code.
        args.putLong(KEY_MEDIA_ITEM_ID, Long.MIN_VALUE);
        args.putInt(KEY_UPLOAD_ERROR, uploadError);
        dialog.setArguments(args);
        dialog.show(fm, "NotUploadedDialogFragment");
    }

    public static void showWithId(FragmentManager fm, long mediaItemId, int uploadError) {
        RetryUploadDialog dialog = new RetryUploadDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_MEDIA_ITEM_ID, mediaItemId);
        args.putInt(KEY_UPLOAD_ERROR, uploadError);
        dialog.setArguments(args);
        dialog.show(fm, "NotUploadedDialogFragment");
    }

    public long mediaItemId;

    /**
     * Set by the positive button and read after the close animation, so the retry starts only once
     * the dialog has closed.
     */
    public boolean retryRequested = false;
    public int uploadError;

    @Override
    public void onCloseAnimationEnd() {
        dismissAllowingStateLoss();
        if (retryRequested) {
            retryUpload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onMiddleButtonClicked() {
        // stub
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        retryRequested = true;
        dismiss();
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_clouds_no_sync_green);
        titleView.setTextResource(R.string.retry_upload_title);
        // Error 2 gets the backoff text and 1 the unsupported-type text; any other value, 0
        // included, gets the cancelled text.
        if (uploadError == 2) {
            descriptionView.setTextResource(R.string.retry_upload_description_backoff);
        } else if (uploadError == 1) {
            descriptionView.setTextResource(R.string.retry_upload_description_unsupported_type);
        } else {
            descriptionView.setTextResource(R.string.retry_upload_description_cancelled);
        }
        positiveButtonTitle.setTextResource(R.string.retry_upload_confirmation);
        negativeButton.setTextResource(R.string.retry_upload_close);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public final void retryUpload() {
        if (mediaItemId != Long.MIN_VALUE) {
            new UploadActionBuilder().setMediaItemIds(mediaItemId).start(getContext());
        } else if (uploadError == 2) {
            new ItemRetryRequest().resetBackoff(getContext());
        }
    }

    public final void readArguments() {
        Bundle args = getArguments();
        // The defaults match what show stores, so absent keys mean no single item and error 0.
        mediaItemId = args.getLong(KEY_MEDIA_ITEM_ID, Long.MIN_VALUE);
        uploadError = args.getInt(KEY_UPLOAD_ERROR, 0);
    }

}
