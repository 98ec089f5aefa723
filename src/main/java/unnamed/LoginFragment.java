/*
 * Login screen that checks the email and password as they are typed and passes valid credentials
 * to AccountManager. notifyListenersShown rebuilds every control from the fields and the manager's
 * busy state, and handles any login error it finds: invalid credentials become a password field
 * error, other localized errors open a dialog, and a two-factor challenge leads to its route.
 * Focus changes re-run quiet validation, and focus or size changes keep the focused field scrolled
 * into view. Taps on login, forgot password and sign-up are ignored while the fragment is not
 * resumed or a login is running.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.ToggleButton;

public final class LoginFragment extends BaseRouteFragment {

    public ScrollView scrollView;
    public EditText emailField;
    public View clearEmailButton;
    public EditText passwordField;
    public ToggleButton passwordToggle;
    public View loginButton;
    public View progress;
    /**
     * Set in onCreate; its busy state backs isLoggingIn and its pending error is read on each
     * notifyListenersShown refresh.
     */
    public AccountManager sessionManager;
    /**
     * Source of the last used email, which fills the email field on a fresh start.
     */
    public AccountPreferences prefs;

    private void onFocusChanged(View oldView, View newView) {
        // Validation here passes updateErrors false, so an invalid field shows its error only once
        // it has lost focus and holds text, while the focused or empty field is left clear.
        if (oldView != newView) {
            // refresh error hints
            validateInputs(false);
            adjustScroll();
        }
    }

    private void onForgotPassword(View view) {
        if (!isResumed() || isLoggingIn()) {
            return;
        }
        String email = emailField.getText().toString().trim();
        if (!email.matches("^.+@.+\\..+$")) {
            email = null;
        }
        removeHostItem(MenuFactory.LoginRoutes.resetPassword(email));
    }

    private void onClearEmail(View view) {
        emailField.setText("");
        emailField.requestFocus();
    }

    private void onTogglePassword(View view) {
        notifyActivityResumed();
    }

    private void onLoginClick(View view) {
        if (!isResumed() || isLoggingIn()) {
            return;
        }
        attemptLogin();
    }

    private void startTwoFactor(TwoFactorException error) {
        removeHostItem(MenuFactory.LoginRoutes.twoFactorChallenge(error.challenge));
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        clearEmailButton.setVisibility(emailField.length() == 0 ? View.GONE : View.VISIBLE);
        passwordToggle.setVisibility(passwordField.length() == 0 ? View.GONE : View.VISIBLE);
        passwordField.setPasswordVisible(passwordToggle.isChecked());
        loginButton.setEnabled(emailField.length() > 0 && passwordField.length() > 0);
        loginButton.setActivated(isLoggingIn());
        progress.setVisibility(isLoggingIn() ? View.VISIBLE : View.GONE);
        // Login error?
        final Exception loginFailure = sessionManager.takeError();
        // Only LocalizedIOException and TwoFactorException are acted on; null or any other error
        // passes through without effect.
        if (loginFailure instanceof LocalizedIOException) {
            LocalizedIOException localError = (LocalizedIOException) loginFailure;
            // For invalid credentials, always is passed as true, so the message shows even while
            // the password field is focused.
            if (localError.getMessageId() == R.string.login_error_invalid_credentials) {
                // tell them their credentials are invalid
                setFieldError(passwordField, false, true, R.string.login_error_invalid_credentials);
                passwordField.animateParentHint();
            } else {
                DialogFactory.createErrorDialog(localError)
                        .show(getChildFragmentManager(), null);
            }
        } else if (loginFailure instanceof TwoFactorException) {
            AppLog.info("BriroTixLoginFragment", "two-factor auth: starting two-factor authentication challenge");
            final TwoFactorException error = (TwoFactorException) loginFailure;
            // The route change is posted to the main thread instead of running inside this
            // refresh.
            postOnMain(() -> startTwoFactor(error));
        }
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        // Resource id 0 clears the toolbar background.
        toolbar.setBackgroundResource(0);
    }

    public void adjustScroll() {
        ViewUtils.scrollToFocusedView(scrollView, emailField, passwordField);
    }

    /**
     * Determines whether email and password field are valid; updates and shows error fields if
     * desired and fields are invalid
     *
     * @param updateErrors whether error fields should be updated
     * @return whether both email and password are valid
     */
    public boolean validateInputs(boolean updateErrors) {
        String email = emailField.getText().toString().trim();
        boolean email_ok = email.matches("^.+@.+\\..+$");
        setFieldError(emailField, email_ok, updateErrors, R.string.login_invalid_email_address);
        // Unlike the email, the password is not trimmed; under the rule below "abc12" fails on
        // length, "abcdefg" on the missing digit, and "abcdef1" passes.
        String password = passwordField.getText().toString();
        // password should be: 6-30 chars + at least 1 digit
        boolean pass_ok = 6 <= password.length() && password.length() <= 30
                && password.matches("^.*\\d.*$");
        setFieldError(passwordField, pass_ok, updateErrors, R.string.login_invalid_password);
        // Only the first invalid field animates its hint, with email taking precedence over
        // password.
        if (updateErrors) {
            if (!email_ok) {
                emailField.animateParentHint();
            } else if (!pass_ok) {
                passwordField.animateParentHint();
            }
        }
        return email_ok && pass_ok;
    }

    public boolean isLoggingIn() {
        return sessionManager.isBusy();
    }

    public final void setFieldError(EditText field, boolean ok, boolean always, int messageId) {
        CharSequence errorText;
        // A valid field is always cleared; an invalid one is cleared only when always is false and
        // it is focused or empty, otherwise its message is shown.
        if (ok
                || (!always && (field.isFocused() || field.length() == 0))) { // don't show errors while the field is focused or still empty
            errorText = null;
        } else {
            errorText = field.getResources().getText(messageId);
        }
        field.setError(errorText);
    }

    public void attemptLogin() {
        // Validation runs with errors forced on, so both fields show their messages even while
        // focused.
        if (!validateInputs(true) || sessionManager.isBusy()) {
            return;
        }
        // When isActivityActive is false a message dialog is shown and no login is started.
        if (!isActivityActive()) {
            DialogFactory.createMessageDialog(0, R.string.login_network_unavailable)
                    .show(getChildFragmentManager(), null);
            return;
        }
        String email = emailField.getText().toString().trim();
        String pass = passwordField.getText().toString();
        // The same trimmed email and raw password that validateInputs checked are sent.
        sessionManager.loginWithPassword(email, pass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DataChangeNotifier()
                .observeLifecycle(this, this::notifyActivityResumed);
        sessionManager = AccountManager.getInstance(getActivity());
        prefs = new AccountPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brirotix_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup
        scrollView = (ScrollView) view.findViewById(R.id.brirotix_login_scroll);
        emailField = (EditText) view.findViewById(R.id.brirotix_login_email_address);
        clearEmailButton = view.findViewById(R.id.brirotix_login_email_address_clear);
        passwordField = (EditText) view.findViewById(R.id.brirotix_login_password);
        passwordToggle = (ToggleButton) view.findViewById(R.id.brirotix_login_password_toggle);
        loginButton = view.findViewById(R.id.brirotix_login_button);
        progress = view.findViewById(R.id.brirotix_login_progress);
        // Both listeners sit on the root view's ViewTreeObserver, so they hear focus and layout
        // changes anywhere in its window tree.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            onFocusChanged(oldFocus, newFocus);
        });
        // make sure the focused view is always visible
        final View scroll = scrollView;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at 0 means the first layout with a non-zero inner height also scrolls.
            public int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                // Inner height excludes padding, and scrolling reruns only when it changes, e.g.
                // from 1200 to 700 pixels when the window shrinks.
                int thisHeight = scroll.getHeight() - scroll.getPaddingTop() - scroll.getPaddingBottom();
                if (lastHeight != thisHeight) {
                    lastHeight = thisHeight;
                    adjustScroll();
                }
            }
        });
        // forgot password button
        view.findViewById(R.id.brirotix_login_forgot_password)
                .setOnClickListener(v -> onForgotPassword(v));
        // sign-up
        final TextView headLine = (TextView) view.findViewById(R.id.brirotix_login_head_line);
        // The head line is optional in the layout; without it no sign-up link is set up.
        if (null != headLine) {
            headLine.setMovementMethod(SpanClickMethod.getInstance());
            ViewUtils.setUnderlinedHtml(headLine,
                    Utilities.isTablet(getResources())
                            ? R.string.login_bottom_line_sign_up_tablet : R.string.login_bottom_line_sign_up,
                    new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            // Same guard as the other taps: ignored when not resumed or while a
                            // login is running.
                            if (isResumed() && !isLoggingIn()) {
                                addHostItem(MenuFactory.LoginRoutes.signUp());
                            }
                        }
                    },
                    new CustomTypefaceSpan(TypefaceLoader.getTypeface(getResources(), 206)));
        }
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.brirotix_login_layout);
        // The layout container is also optional; its orientation is updated only when it is
        // present.
        if (layout != null) {
            ViewUtils.updateOrientation(layout);
        }
        // restore last email, if exists
        if (savedInstanceState == null) {
            // Filled only on a fresh start, and before the text watchers are attached below, so
            // this text does not reach InputWatcher.
            emailField.setText(prefs.getLastEmail());
        }
        // email field
        emailField.addTextChangedListener(new InputWatcher(this));
        clearEmailButton.setOnClickListener((v) -> onClearEmail(v));
        // password field
        passwordField.addTextChangedListener(new InputWatcher(this));
        passwordToggle.setOnClickListener((v) -> onTogglePassword(v));
        loginButton.setOnClickListener((v) -> onLoginClick(v));
        if (savedInstanceState == null) {
            if (emailField.length() == 0) {
                // no email, focus it
                emailField.requestFocus();
            } else {
                // email present, start on password
                passwordField.requestFocus();
            }
        }
    }

    @Override
    public boolean isChildResumed() {
        // The superclass is asked only when the fragment is resumed and no login is running;
        // otherwise true is returned at once.
        return !isResumed() || isLoggingIn() || super.isChildResumed();
    }
}
