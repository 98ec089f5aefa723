/*
 * Error dialog with a skip button (positive) and a retry button (negative), both routed to
 * onClick. Only retry has an action: it adds a promo suggestion fragment built with the account's
 * promo code. When the dialog fragment is destroyed, it posts a task to the activity that asks the
 * parent LoginNavigationFragment to show the promo if that parent is resumed when the task runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.BaseActivity;

/**
 * Displays error dialog offering skipping or retrying promo screen.
 */
public class PromoErrorDialogFragment extends AppDialogFragment
    implements DialogInterface.OnClickListener {
  /**
   * Handles button clicks.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The positive (skip) button has no case, so it only closes the dialog.
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE: {
        LoginCodeDialogFragment fragment =
            PromoSuggestions.builder()
                .setPromoCode(AccountManager.getInstance(getActivity()).promoCode)
                .build();
        // The suggestion fragment is added without a container, under its tag.
        getFragmentManager().beginTransaction().add(fragment, "com.brirotix.login.PromoSuggestionFragment").commit();
        break;
      }
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.login_promo_error_dialog_title);
    builder.setMessage(R.string.login_promo_error_dialog_description);
    builder.setPositiveButton(R.string.login_promo_error_dialog_skip, this);
    builder.setNegativeButton(R.string.login_promo_error_dialog_retry, this);
    return builder.create();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The parent is captured before posting and must be a LoginNavigationFragment, or the cast
    // fails.
    final LoginNavigationFragment parent = (LoginNavigationFragment) getParentFragment();
    ((BaseActivity) requireActivity()).postWhenReady(new Runnable() {
      @Override
      public void run() {
        // Resumed state is checked when the posted task runs, not when this fragment is destroyed.
        if (parent.isResumed()) {
          parent.showPromoIfNeeded();
        }
      }
    });
  }
}
