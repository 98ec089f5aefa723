package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A message with one button that closes it. The text is the message string if set, else the
 * error's localized message, else the message resource; a title or button of 0 means none and
 * OK.
 */
public abstract class DialogFactory extends AppDialogFragment {

    public int titleId;
    public int messageId;
    public int buttonId;
    public String message;
    public LocalizedIOException userException;

    public static DialogFactory createErrorDialog(LocalizedIOException error) {
        return AlbumDialogFragment.newBuilder().setUserException(error).build();
    }

    public static DialogFactory createMessageDialog(int titleId, int messageId) {
        return AlbumDialogFragment.newBuilder().setTitleId(titleId).setMessageId(messageId).build();
    }

    public static DialogFactory createMessageDialog(int titleId, String message) {
        return AlbumDialogFragment.newBuilder().setTitleId(titleId).setMessage(message).build();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (message != null) {
            builder.setMessage(message);
        } else if (userException != null) {
            builder.setMessage(userException.buildMessage(getActivity()));
        } else if (messageId != 0) {
            builder.setMessage(messageId);
        }
        builder.setPositiveButton(buttonId != 0 ? buttonId : android.R.string.ok, null);
        return builder.create();
    }
}
