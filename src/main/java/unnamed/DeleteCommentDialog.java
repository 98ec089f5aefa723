/*
 * Shows a confirmation dialog for deleting a comment. The static helper packs the comment id,
 * whether it belongs to an item, and a media type into fragment arguments, and the button handlers
 * read them back. On confirm, analytics are sent, ChatNavigator is told of the deletion with the
 * stored id, and the dialog closes; cancel only closes it.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DeleteCommentDialog extends BaseDialogFragment {

    // Static methods

    public static void showDeleteCommentDialog(FragmentManager fm, long commentId, boolean forItem, int mediaType) {
        Bundle args = new Bundle();
        args.putLong("commentId", commentId);
        args.putBoolean("isItemComment", forItem);
        args.putInt("mediaType", mediaType);
        DeleteCommentDialog f = new DeleteCommentDialog();
        f.setArguments(args);
        // A null tag means the dialog cannot later be looked up by tag in the FragmentManager.
        f.show(fm, null);

    }

    // Methods

    @Override
    public void onPositiveButtonClicked() {

        // When isActive() is false nothing runs: no analytics, no navigator callback, and the
        // dialog stays open.
        if (!isActive()) {
            return;
        }
        deleteComment();
        long commentId = getLongArgument("commentId", Long.MIN_VALUE);
        ChatNavigator.onCommentDeleted(getActivity(), commentId);
        dismiss();
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {
        // empty implementation
    }

    @Override
    public void initContent() {
        // delete image
        imageView.setImageResource(R.drawable.i_48_other_remove_red);
        titleView.setText(R.string.metadata_confirm_delete_title);
        descriptionView.setText(R.string.midrive_comments_delete_comment_confirmation_message);

        // delete/cancel buttons
        positiveButtonTitle.setTextResource(R.string.metadata_delete_button);
        positiveButtonTitle.setTextColor(getResources().getColor(R.color.red));
        negativeButton.setTextResource(R.string.delete_comment_dialog_cancel);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public final void deleteComment() {
        // The item-comment flag chooses the analytics call: item comments send with the stored
        // media type (0 if the argument is missing), and other comments log a separate deletion
        // event.
        if (getBooleanArgument("isItemComment", false)) {
            MiDriveAnalytics.getInstance().setMediaType(getIntArgument("mediaType", 0)).send();
        } else {
            MiDriveAnalytics.logCommentDeleted();
        }
    }
}
