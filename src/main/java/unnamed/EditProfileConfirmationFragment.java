/*
 * Screen that asks the user to re-enter their current password, with the account email shown in
 * the question. onViewCreated binds the views, then setupContent fills the text, focuses the field
 * and installs the action bar and listeners. The done button leads to submitPassword, which passes
 * a non-empty password to the nearest EditProfileFragment ancestor and shows progress until
 * onPasswordRejected hides it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.EditTextField;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import androidx.fragment.app.FragmentManager;

public final class EditProfileConfirmationFragment extends BaseRouteFragment {

  public ActionBar actionBar;
  public TextView questionView;
  public EditTextField passwordField;
  public TextView forgotPasswordView;

  public View progressView;

  /**
   * Built at construction with this::onDoneClick, so the done button always routes to
   * submitPassword; setupActionBar is what puts it on the bar.
   */
  public final ActionBarButton doneAction =
      new ActionBarButton(R.layout.action_done, this::onDoneClick);

  private void onNavigationClick(View v) {
    navigateBack();
  }

  private void onForgotPasswordClick(View view) {
    if (isActive()) {
      // Runs only while isActive() is true, and passes a reset-password route built from the
      // current account's username to removeHostItem.
      removeHostItem(
          MenuFactory.LoginRoutes.resetPassword(UserState.getInstance().getAccountDetails().getUsername()));
    }
  }

  private void onDoneClick(View view) {
    submitPassword();
  }

  /**
   * Shows this fragment as a route inside a RouteDialog on the given manager.
   */
  public static void show(FragmentManager fragmentManager) {
    RouteDialog.showRoute(fragmentManager, new FragmentRoute(EditProfileConfirmationFragment.class));
  }

  /**
   * Must run before setupContent or any click handler, since every view field is null until it is
   * assigned here.
   */
  public final void bindViews(View view) {
    actionBar = (ActionBar) AppViewUtils.findChildView(view, R.id.action_bar);
    questionView = (TextView) AppViewUtils.findChildView(view, R.id.edit_profile_confirmation_question);
    passwordField =
        (EditTextField) AppViewUtils.findChildView(view, R.id.edit_profile_confirmation_current_password);
    forgotPasswordView =
        (TextView) AppViewUtils.findChildView(view, R.id.edit_profile_confirmation_forgot_password);
    progressView = AppViewUtils.findChildView(view, R.id.edit_profile_progress);
  }

  public final void setupActionBar() {
    actionBar.showDefaultState();

    actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
    actionBar.setTitle(R.string.edit_profile_verification_navigation_bar_title);
    actionBar.setActionButtons(doneAction);
    actionBar.setNavigationBtnClickListener(this::onNavigationClick);
    actionBar.reset();
  }

  public final void setupListeners() {
    passwordField.addTextWatcher(new InputWatcher(this));
    // Setup forgot password click
    forgotPasswordView.setOnClickListener(this::onForgotPasswordClick);
  }

  /**
   * The account email fills the question string's format argument, and the action bar and
   * listeners are wired only after focus is requested.
   */
  public final void setupContent() {
    questionView.setText(
        getString(
            R.string.edit_profile_confirmation_question,
            UserState.getInstance().getAccountDetails().getEmail()));
    passwordField.requestFocus();
    setupActionBar();
    setupListeners();
  }

  public final void submitPassword() {
    String password = passwordField.getText();
    // An empty password stops here with an error on the field, and the keyboard stays open with no
    // progress shown.
    if (password.isEmpty()) {
      passwordField.setErrorText(R.string.edit_profile_invalid_password);
      return;
    }
    hideSoftInput();
    // Walks up the parent chain to the first EditProfileFragment. If there is none, the keyboard
    // is hidden but nothing else happens.
    Fragment parent = getParentFragment();
    while (parent != null) {
      if (parent instanceof EditProfileFragment) {
        // Progress is shown before the hand-off, and onPasswordRejected is what hides it again.
        progressView.setVisibility(View.VISIBLE);
        ((EditProfileFragment)parent).setPasswordError(password);
        break;
      }
      parent = parent.getParentFragment();
    }
  }

  /**
   * Reverses what submitPassword showed: it hides the progress and puts the invalid-password error
   * back on the field.
   */
  public void onPasswordRejected() {
    progressView.setVisibility(View.GONE);
    passwordField.setErrorText(R.string.edit_profile_invalid_password);
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passes attachToRoot false, so the container only supplies layout params.
    return inflater.inflate(R.layout.edit_profile_confirmation, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views are bound first because setupContent reads them.
    bindViews(view);
    setupContent();
  }

}
