/*
 * Base for simple two-button alert dialogs whose button clicks and dismissal go to a
 * ResultListener, looked up on the parent fragment or else the hosting activity, with the fragment
 * tag telling which dialog answered. Fields set before showing decide the title, message and
 * button labels used when the dialog is built.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;

import java.io.Serializable;

public abstract class ResultDialogFragment extends AppDialogFragment implements DialogInterface.OnClickListener {
  public String message;
  public int titleResId;
  public int messageResId;
  public int positiveButtonResId;
  public int negativeButtonResId;
  public Serializable payload;

  public static ResultDialogFragment createDropboxAuthDialog() {
    ResultDialogFragment d = SimpleDialogFragment.newBuilder()
            .setTitleId(R.string.dropbox_auth_dialog_title)
            .setMessageId(R.string.dropbox_auth_dialog_message)
            .setPositiveButton(R.string.dropbox_auth_dialog_positive_button)
            .setNegativeButton(R.string.dropbox_auth_dialog_cancel)
            .build();

    // Not cancelable, so a back press or a touch outside cannot close it and the user must pick a
    // button.
    d.setCancelable(false);

    return d;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Clicks arriving while the fragment is not resumed are dropped, and only the positive and
    // negative buttons are reported.
    if (!isResumed()) {
      return;
    }

    if (which == DialogInterface.BUTTON_POSITIVE) {
      getResultListener().onPositive(this, getTag());
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      getResultListener().onNegative(this, getTag());
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
    if (titleResId != 0) {
      b.setTitle(titleResId);
    }

    // A message resource id wins over the message string; a zero id means none is set.
    if (messageResId != 0) {
      b.setMessage(messageResId);
    } else if (message != null) {
      b.setMessage(message);
    }

    b.setPositiveButton(positiveButtonResId, this);
    b.setNegativeButton(negativeButtonResId, this);
    return b.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Reported on every dismissal, including one that follows a button click, so a listener may
    // get both calls.
    getResultListener().onDismissed(this, getTag());
  }

  @Override
  public AlertDialog getDialog() {
    return (AlertDialog) super.getDialog();
  }

  public final ResultListener getResultListener() {
    // The parent fragment takes priority over the activity; if neither implements the interface, a
    // no-op listener is returned, so callers never get null.
    if (getParentFragment() instanceof ResultListener) {
      return (ResultListener) getParentFragment();
    } else if (getActivity() instanceof ResultListener) {
      return (ResultListener) getActivity();
    }

    return new ResultListener() {
      @Override
      public void onNegative(ResultDialogFragment dialog, String tag) {

      }

      @Override
      public void onDismissed(ResultDialogFragment dialog, String tag) {

      }

      @Override
      public void onPositive(ResultDialogFragment dialog, String tag) {

      }
    };
  }

  public interface ResultListener {
    void onNegative(ResultDialogFragment dialog, String tag);
    void onDismissed(ResultDialogFragment dialog, String tag);
    void onPositive(ResultDialogFragment dialog, String tag);
  }
}
