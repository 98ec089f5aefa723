/*
 * Sign-up form that validates the name, promo code, email and password fields and then passes them
 * to AccountManager.signUp. notifyListenersShown redraws the form from the fields and from
 * authManager, including the busy indicator and any pending sign-up error. Focus changes
 * revalidate quietly, while a sign-up attempt validates with every error shown. Views are found in
 * onViewCreated, so every method that reads them needs a created view.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.ToggleButton;

public final class SignUpFragment extends BaseRouteFragment {

    public AccountManager authManager;

    public ScrollView scrollView;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText promoCodeField;
    public EditText emailField;
    public View clearEmailButton;
    public EditText passwordField;
    public ToggleButton passwordToggle;
    public View signUpButton;
    public View progressView;

    private void onFocusChanged(View oldInput, View newInput) {
        // Acts only when focus actually moves between two different views.
        if (oldInput != newInput) {
            // Quiet validation: errors appear only on unfocused, non-empty fields, per
            // showFieldError.
            validateInput(false);
            adjustLayout();
            notifyActivityResumed();
        }
    }

    private void clearEmail(View view) {
        emailField.setText("");
    }

    private void togglePasswordVisibility(View view) {
        notifyActivityResumed();
    }

    private void onSignUpClicked(View view) {
        // Ignores taps when not resumed or while a sign-up or promo check is running, so no
        // duplicate sign-up starts.
        if (isResumed() && !isSignUpInProgress()) {
            attemptSignUp();
        }
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        // The clear button and the password toggle are hidden while their fields are empty.
        clearEmailButton.setVisibility(emailField.length() == 0 ? View.GONE : View.VISIBLE);
        passwordToggle.setVisibility(passwordField.length() == 0 ? View.GONE : View.VISIBLE);
        passwordField.setPasswordVisible(passwordToggle.isChecked());
        // Enabled as soon as email and password are non-empty; full validation happens in
        // attemptSignUp.
        signUpButton.setEnabled(emailField.length() > 0 && passwordField.length() > 0);

        // A focused password field shows the sign-up hint; otherwise the hint depends on tablet or
        // phone.
        if (passwordField.isFocused()) {
            passwordField.setHintResource(R.string.login_sign_up_password_hint);
        } else {
            passwordField.setHintResource(Utilities.isTablet() ? R.string.login_password : R.string.login_password_new);
        }

        signUpButton.setActivated(isSignUpInProgress());
        progressView.setVisibility(isSignUpInProgress() ? View.VISIBLE : View.GONE);

        // Email-taken and invalid-email errors show inline on the email field; any other error
        // opens a dialog, unless a promo-error fragment is already present in the child fragment
        // manager.
        LocalizedIOException error = authManager.takeSignUpError();
        if (error != null) {
            if (error.getMessageId() == R.string.login_error_email_address_taken) {
                showFieldError(emailField, false, true, R.string.login_error_email_address_taken);
                emailField.animateParentHint();
            } else if (error.getMessageId() == R.string.login_invalid_email_address) {
                showFieldError(emailField, false, true, R.string.login_invalid_email_address);
                emailField.animateParentHint();
            } else if (getChildFragmentManager().findFragmentByTag("com.brirotix.login.PromoErrorFragment") == null) {
                DialogFactory.createErrorDialog(error).show(getChildFragmentManager(), null);
            }
        }
    }

    public void adjustLayout() {
        // Scrolls scrollView so that whichever of the five inputs has focus is visible.
        ViewUtils.scrollToFocusedView(scrollView, firstNameField, lastNameField, promoCodeField, emailField, passwordField);
    }

    public boolean validateInput(boolean showError) {
        boolean isValid;
        // Every field is checked even after a failure, so all error markers are updated in one
        // pass; fieldsValid ANDs the results together.
        boolean fieldsValid = true;

        final String firstName = firstNameField.getText().toString().trim();
        // Names must be non-empty runs of letters, hyphens, spaces, apostrophes, backticks or
        // periods: "Anne-Marie" passes, while "R2" and "" fail.
        isValid = firstName.matches("^[\\p{L}\\- '`.]+$");
        fieldsValid &= isValid;
        showFieldError(firstNameField, isValid, showError, R.string.login_invalid_first_name);

        final String lastName = lastNameField.getText().toString().trim();
        isValid = lastName.matches("^[\\p{L}\\- '`.]+$");
        fieldsValid &= isValid;
        showFieldError(lastNameField, isValid, showError, R.string.login_invalid_last_name);

        final String promoCode = promoCodeField.getText().toString().trim();
        // The promo code may be empty; otherwise only ASCII letters, digits, apostrophes, hyphens
        // and spaces are allowed.
        isValid = promoCode.matches("^[a-zA-Z0-9\\'\\- ]*$");
        fieldsValid &= isValid;
        showFieldError(promoCodeField, isValid, showError, R.string.login_invalid_sign_up_code);

        String email = emailField.getText().toString().trim();
        isValid = email.matches("^.+@.+\\..+$"); // simple
        fieldsValid &= isValid;
        showFieldError(emailField, isValid, showError, R.string.login_invalid_email_address);

        // The password is not trimmed, so spaces count toward its length.
        final String password = passwordField.getText().toString();
        // 6 to 30 characters with at least one digit: "abcde1" passes, "abc12" (5 characters) and
        // "abcdef" (no digit) fail.
        isValid = 6 <= password.length() && password.length() <= 30 && password.matches("^.*\\d.*$");
        fieldsValid &= isValid;
        showFieldError(passwordField, isValid, showError, R.string.login_sign_up_invalid_password);

        return fieldsValid;
    }

    public boolean isSignUpInProgress() {
        // Busy covers both a running sign-up and a running promo check.
        return authManager.isBusy() || authManager.isPromoInProgress();
    }

    public final void showFieldError(EditText field, boolean isValid, boolean showError, int errorMessageId) {
        // The error shows when the value is invalid and either errors are forced or the field is
        // unfocused and non-empty. An empty field stays unmarked during quiet checks, and passing
        // null clears any old error.
        showError = !isValid && (showError || (!field.isFocused() && field.length() > 0));
        field.setError(showError ? field.getResources().getText(errorMessageId) : null);
    }

    public void attemptSignUp() {
        // Validates with errors shown, so every invalid field is marked before returning.
        if (!validateInput(true) || authManager.isBusy()) {
            return;
        }

        // When isActivityActive is false, only the network-unavailable dialog is shown and no
        // request is sent.
        if (!isActivityActive()) {
            DialogFactory.createMessageDialog(0, R.string.login_network_unavailable).show(getChildFragmentManager(), null);
            return;
        }

        // Values are re-read and trimmed the same way validateInput checked them, except the
        // password.
        final String firstName = firstNameField.getText().toString().trim();
        final String lastName = lastNameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        final String promo = promoCodeField.getText().toString().trim();
        final String installId = InstallTracker.getInstance(getContext()).getInstallId();
        // No referral id is sent from this form.
        final String referralId = null;

        authManager.signUp(firstName, lastName, email, password, referralId, promo, installId);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        DataChangeNotifier notifier = new DataChangeNotifier();
        // Ties notifyActivityResumed to this fragment's lifecycle.
        notifier.observeLifecycle(this, this::notifyActivityResumed);

        authManager = AccountManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.f_brirotix_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle icicle) {
        super.onViewCreated(view, icicle);

        scrollView = (ScrollView) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_scroll);
        firstNameField = (EditText) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_first_name);
        lastNameField = (EditText) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_last_name);
        promoCodeField = (EditText) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_promo_code);
        emailField = (EditText) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_email_address);
        clearEmailButton = AppViewUtils.findChildView(view, R.id.brirotix_sign_up_email_address_clear);
        passwordField = (EditText) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_password);
        passwordToggle = (ToggleButton) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_password_toggle);
        signUpButton = AppViewUtils.findChildView(view, R.id.brirotix_sign_up_button);
        progressView = AppViewUtils.findChildView(view, R.id.brirotix_sign_up_progress);

        // Each focus move calls onFocusChanged with the old and new focused views.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(this::onFocusChanged);

        final View scroll = scrollView;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                // Usable height inside the scroll view's padding. Only a change scrolls: going
                // from 1200 to 700 pixels calls adjustLayout once, and later layouts at 700 do
                // nothing. lastHeight starts at 0, so the first non-zero layout also scrolls.
                int height = scroll.getHeight() - scroll.getPaddingTop() - scroll.getPaddingBottom();
                if (lastHeight != height) {
                    lastHeight = height;
                    adjustLayout();
                }
            }
        });

        // Each field gets its own InputWatcher tied to this fragment.
        firstNameField.addTextChangedListener(new InputWatcher(this));
        lastNameField.addTextChangedListener(new InputWatcher(this));
        emailField.addTextChangedListener(new InputWatcher(this));
        clearEmailButton.setOnClickListener(this::clearEmail);
        passwordField.addTextChangedListener(new InputWatcher(this));
        passwordToggle.setOnClickListener(this::togglePasswordVisibility);
        signUpButton.setOnClickListener(this::onSignUpClicked);

        TextView tightLines = (TextView) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_head_line);
        // The head-line text is optional in the layout; when present, its link opens the login
        // route behind the same resumed-and-not-busy guard as the sign-up button.
        if (tightLines != null) {
            tightLines.setMovementMethod(SpanClickMethod.getInstance());
            ClickableSpan listener = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (isResumed() && !isSignUpInProgress()) {
                        addHostItem(MenuFactory.LoginRoutes.brirotixLogin());
                    }
                }
            };
            ViewUtils.setUnderlinedHtml(tightLines, R.string.login_bottom_line_login, listener,
                    new CustomTypefaceSpan(TypefaceLoader.getTypeface(getResources(), 206)));
        }
        LinearLayout layout = (LinearLayout) AppViewUtils.findChildView(view, R.id.brirotix_sign_up_layout);
        if (layout != null) {
            ViewUtils.updateOrientation(layout);
        }

        // Only on first creation: prefills the referrer promo code when there is one and focuses
        // the first name field; on restore both steps are skipped.
        if (icicle == null) {
            InstallTracker tracker = InstallTracker.getInstance(getContext());
            String promoCode = tracker.getReferrerPromoCode();
            if (!NullSafeStrings.isEmpty(promoCode)) {
                promoCodeField.setText(promoCode);
            }
            firstNameField.requestFocus();
        }

        ImageButton button = (ImageButton) AppViewUtils.findChildView(view, R.id.action_bar_nav_icon);
        // Reuses the action bar navigation icon as a back button with no background.
        button.setImageResource(R.drawable.i_24_nav_back);
        button.setBackground(null);
        button.setOnClickListener(this::onBackClicked);
    }

    @Override
    public boolean isChildResumed() {
        // Returns true while a sign-up or promo check runs; otherwise defers to the base class.
        return isSignUpInProgress() || super.isChildResumed();
    }
}
