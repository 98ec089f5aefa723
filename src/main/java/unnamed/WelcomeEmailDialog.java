/*
 * Welcome dialog showing an envelope icon, a title, a description filled with the email passed to
 * showWelcome, and a single visible positive button that dismisses it. The email travels through
 * arguments and is read back in onCreate. On dismissal a parent fragment that implements
 * TipFragment.Listener is told this dialog's tag; the middle and negative buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class WelcomeEmailDialog extends IconDialogFragment {

  private static final String ARG_EMAIL_ADDRESS = "ARG_EMAIL_ADDRESS";

  public String email;

  public static void showWelcome(FragmentManager fm, String tag, String email) {
    Bundle b = new Bundle();
    b.putString(ARG_EMAIL_ADDRESS, email);

    WelcomeEmailDialog dlg = new WelcomeEmailDialog();
    dlg.setArguments(b);
    dlg.show(fm, tag);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    email = getStringArgument(ARG_EMAIL_ADDRESS);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // The parent is notified only when it implements the listener and the dialog was shown with a
    // non-null tag, so showWelcome with a null tag notifies nobody.
    if (getParentFragment() instanceof TipFragment.Listener) {
      TipFragment.Listener listener = (TipFragment.Listener) getParentFragment();
      if (getTag() != null) {
        listener.onDialogDismissed(getTag());
      }
    }
  }

  @Override
  public void onPositiveButtonClicked() {
    dismiss();
  }

  @Override
  public void initContent() {
    imageView.setImageResource(R.drawable.i_48_other_envelope_green);
    titleView.setTextResource(R.string.act_welcome_dialog_title);
    // The email is the format argument of the description string.
    descriptionView.setText(getResources().getString(R.string.act_welcome_dialog_description, email));
    positiveButtonTitle.setTextResource(R.string.act_welcome_dialog_button);
  }

  @Override
  public void initActions() {
    // Only the positive button is made visible here.
    positiveButtonLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onMiddleButtonClicked() {
  }

  @Override
  public void onNegativeButtonClicked() {
  }
}
