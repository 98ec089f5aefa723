/*
 * Screen that takes an email address and starts a password reset through AccountManager. The
 * requested flag marks that this screen submitted a reset, and it is kept across recreation in
 * saved state. On each account change, handleResetResult waits until the reset stops running, then
 * shows the stored error in a dialog or routes to the done screen. The email is checked on focus
 * changes and on submit. The button enabled state, button activation and progress view follow the
 * field text and whether a reset is running.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.actionbar.ActionBar;
import androidx.fragment.app.FragmentManager;

public final class ResetPasswordFragment extends BaseRouteFragment {
    /**
     * Argument key for the prefilled email, read only when the view is first created without saved
     * state.
     */
    private static final String KEY_PARAM_INITIAL_EMAIL = "initialEmailAddress";
    /**
     * Saved-state key; it is written only when true, and a missing key reads back as false.
     */
    private static final String KEY_STATE_RESET_REQUESTED = "requested";

    public static void showInActivity(FragmentManager fragmentManager, String initialEmail) {
        RouteDialog.showRoute(fragmentManager,
            MenuFactory.LoginRoutes.resetPassword(initialEmail));
    }

    public AccountManager accountManager;
    public ActionBar actionBar;

    public View progressView;
    public EditText emailField;
    public View resetButton;
    /**
     * Set when this screen submits a reset and cleared once its outcome is handled. A reset
     * running without this flag never shows a result here.
     */
    public boolean requested = false;
    /**
     * Kept in a field so onDestroyView removes the same listener instance that onViewCreated
     * added.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener =
        this::onGlobalFocusChanged;

    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // validateEmail calls getText for its error message, which needs the fragment attached.
        if (isAdded()) {

            if (oldFocus != newFocus) {
                // With false, an error appears only when the field has lost focus and holds text.
                validateEmail(false);
            }
        }
    }

    private void onResetClicked(View view) {
        // Clicks are ignored while inactive or while a reset is already running.
        if (isActive() && !isLoggedIn()) {
            submitReset();
        }
    }

    private void onNavigationClicked(View view) {
        if (isActive()) {
            navigateBack();
        }
    }

    @Override
    public boolean isChildResumed() {
        // Reports resumed whenever a reset is running, whatever the base class says.
        return isLoggedIn() || super.isChildResumed();
    }

    public final void onAccountChanged() {
        notifyActivityResumed();
        handleResetResult();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // Enabled for any non-empty text; full validation waits for submit.
        resetButton.setEnabled(!(emailField.getText().toString().isEmpty()));
        // While a reset runs, the button is activated and the progress view is shown; otherwise
        // the progress view is removed from layout.
        resetButton.setActivated(isLoggedIn());
        progressView.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    public final void bindViews(View rootView) {
        actionBar = (ActionBar) AppViewUtils.findChildView(rootView, R.id.action_bar);
        emailField = (EditText) AppViewUtils.findChildView(rootView, R.id.reset_password_email_address);
        resetButton = AppViewUtils.findChildView(rootView, R.id.reset_password_button);
        progressView = AppViewUtils.findChildView(rootView, R.id.reset_password_progress);
    }

    public final void handleResetResult() {
        // Acts once the requested reset has stopped running. Clearing requested first means a
        // later account change doesn't show the same result again.
        if (requested && !this.accountManager.isPasswordResetInProgress()) {
            this.requested = false;
            LocalizedIOException error =
                this.accountManager.takePasswordResetError();
            // A null error counts as success and leads to the done route.
            if (error != null) {
                DialogFactory.createErrorDialog(error).show(
                    getChildFragmentManager(), null);
            } else {
                this.addHostItem(MenuFactory.LoginRoutes.resetPasswordDone());
            }
        }
    }

    public boolean validateEmail(boolean sanitizeInput) {
        boolean validEmail = InputValidators.isValidEmail(emailField.getText().toString().trim());
        // An error shows when the trimmed text is invalid and either sanitizeInput is true, or the
        // field is unfocused with non-empty raw text. E.g. "abc" typed while focused shows
        // nothing; leaving the field shows the invalid-address message.
        emailField.setError((validEmail
            || !(sanitizeInput || !emailField.isFocused()
            && !emailField.getText().toString().isEmpty()))
            ? null : getText(R.string.login_invalid_email_address));

        // On submit, an invalid address also animates the parent hint.
        if (sanitizeInput && !validEmail) {
            emailField.animateParentHint();
        }
        return validEmail;
    }

    public boolean isLoggedIn() {
        // True while AccountManager reports a password reset in progress; it drives click gating,
        // the button and the progress view.
        return this.accountManager.isPasswordResetInProgress();
    }

    public void submitReset() {
        if (validateEmail(true)) {
            // A reset already in progress is not started twice, and requested stays as it was.
            if (this.accountManager.isPasswordResetInProgress()) {
                return;
            }
            // When the activity isn't active, a network-unavailable message is shown instead and
            // requested stays unchanged.
            if (!isActivityActive()) {
                DialogFactory.createMessageDialog(0,
                    R.string.login_network_unavailable)
                    .show(getChildFragmentManager(), null);
                return;
            }

            // Set before starting so the next account change is matched to this request. The
            // trimmed text is sent, the same text that was validated.
            this.requested = true;
            String email = emailField.getText().toString().trim();
            this.accountManager.startPasswordReset(email);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account changes are observed for this fragment's lifecycle and routed to
        // onAccountChanged.
        new DataChangeNotifier().observeLifecycle(this,
            this::onAccountChanged);
        this.accountManager = AccountManager.getInstance(getActivity());
        // Restores requested after recreation, so a later account change still reports the outcome
        // of the earlier submit.
        this.requested = savedInstanceState != null
            && savedInstanceState.getBoolean(KEY_STATE_RESET_REQUESTED, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_profile_reset_password, container,
            false);
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Removes the listener added in onViewCreated, so focus changes in the view tree stop
            // calling into this fragment.
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.requested) {
            outState.putBoolean(KEY_STATE_RESET_REQUESTED, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        view.getViewTreeObserver()
            .addOnGlobalFocusChangeListener(globalFocusListener);
        // Prefill and caret placement happen only on first creation; after recreation, the field's
        // restored text is kept.
        if (savedInstanceState == null) {
            emailField.setText(getStringArgument(KEY_PARAM_INITIAL_EMAIL));
            emailField.setSelection(emailField.length());
        }
        // Added after prefilling, so setting the initial text doesn't reach the watcher.
        emailField.addTextChangedListener(new InputWatcher(this));
        if (savedInstanceState == null) {
            this.emailField.requestFocus();
        }
        resetButton.setOnClickListener(this::onResetClicked);
        actionBar.showDefaultState();
        actionBar.setNavigationIcon(R.drawable.i_24_nav_back);
        actionBar.setNavigationBtnClickListener(this::onNavigationClicked);
        // Resource 0 clears the action bar background.
        actionBar.setBackgroundResource(0);
        actionBar.reset();
    }
}
