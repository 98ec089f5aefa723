/*
 * Base screen for a two-factor password step. Views are bound, then a subclass sets up the layout,
 * and only a password that passes InputValidators reaches onPasswordReady. notifyListenersShown
 * derives the UI from three things: a non-null operation id means loading, plus the failure flag
 * and the input text. The icon hides while the keyboard is up, and the input dims while loading
 * and turns red on failure. Next is enabled only when idle, not failed and non-empty. Editing
 * clears the failure, and Next, IME Done or Enter submit.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;

public abstract class TfaPasswordFragment extends TwoFactorBaseFragment {

	public int normalColor;
	public int errorColor;
	public ImageView passwordIcon;
	public TextView titleView;
	public TextView descriptionView;
	public EditText inputText;
	public TextView errorMessage;
	public TextView bottomHint;
	public ScrollView scrollView;
	public BottomButtonView nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both colors are resolved once here and reused on every refresh in notifyListenersShown.
		errorColor = ContextColors.getColor(getContext(), R.color.red);
		normalColor = ContextColors.getColor(getContext(), R.color.dark_gray);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_tfa_password_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views must be bound first, because setupLayout, restoreFocus and setListeners all use
		// the bound fields.
		bindViews(view);
		setupLayout();
		restoreFocus(savedInstanceState);
		setListeners();
	}

	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();

		final boolean showIcon = !isSoftInputShown();
		final boolean isLoading = getOperationId() != null;
		final boolean isFailed = isFailed();
		// For example, idle and not failed with "abc" typed enables Next; an empty input or a
		// running operation disables it.
		final boolean nextEnabled = !isLoading && !isFailed
				&& !NullSafeStrings.isEmpty(inputText.getText().toString());

		passwordIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

		inputText.setAlpha(isLoading ? 0.4f : 1f);
		inputText.setTextColor(isFailed ? errorColor : normalColor);
		errorMessage.setVisibility(isFailed ? View.VISIBLE : View.GONE);

		nextButton.setEnabled(nextEnabled);
		nextButton.setProgressVisible(isLoading);
	}

	/**
	 * Called after bindViews, so implementations can use the bound views.
	 */
	public abstract void setupLayout();

	@Override
	public void setFailed(boolean failed) {
		super.setFailed(failed);

		if (failed) {
			// Scrolls so the bottom of the now-visible error message is in view.
			scrollView.scrollTo(0, errorMessage.getBottom());
		}
	}

	/**
	 * Receives only passwords that passed InputValidators.isValidPassword.
	 */
	public abstract void onPasswordReady(String password);

	// =========================
	// restore state
	// =========================

	public final void restoreFocus(Bundle savedInstanceState) {
		if (savedInstanceState == null) { // Do not bring keyboard for configuration change.
			// On a fresh start the input takes focus and is scrolled into view.
			inputText.requestFocusFromTouch();
			inputText.requestFocus();
			scrollView.scrollTo(0, inputText.getBottom());
		}
	}

	// =========================
	// binding data
	// =========================

	public final void bindViews(View contentView) {
		scrollView = AppViewUtils.findChildView(contentView, R.id.scroll_view);

		passwordIcon = AppViewUtils.findChildView(contentView, R.id.tfa_password_icon);
		titleView = AppViewUtils.findChildView(contentView, R.id.tfa_password_title);
		descriptionView = AppViewUtils.findChildView(contentView, R.id.tfa_password_description);

		inputText = AppViewUtils.findChildView(contentView, R.id.tfa_password_input_text);
		errorMessage = AppViewUtils.findChildView(contentView, R.id.tfa_password_error_message);
		bottomHint = AppViewUtils.findChildView(contentView, R.id.tfa_password_bottom_hint);

		nextButton = AppViewUtils.findChildView(contentView, R.id.tfa_password_next_button);
	}

	public final void setListeners() {
		nextButton.setOnClickListener(view -> onNextClick(view));

		inputText.setOnEditorActionListener((view, which, event) -> onEditorAction(view, which, event));

		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Any edit clears the failure. That re-enables submitting, since submitPassword
				// returns early while failed.
				setFailed(false);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		bottomHint.setOnClickListener(view -> onBottomHintClick(view));
	}

	private void onBottomHintClick(View unused) {
		if (!isActive()) return;

		AccountDetails details = UserState.getInstance().getAccountDetails();
		// Opens password reset for the signed-in account's username.
		navigateTo(MenuFactory.LoginRoutes.resetPassword(details.getUsername()));
	}

	private void onNextClick(View unused) {
		submitPassword();
	}

	public final void submitPassword() {
		if (!isActive()) return;

		// After a failure, submitting again does nothing until the text changes.
		if (isFailed()) return;

		String password = inputText.getEditableText().toString();
		if (InputValidators.isValidPassword(password)) {
			onPasswordReady(password);
		} else {
			// An invalid password marks the screen failed, which shows the error and scrolls to
			// it.
			setFailed(true);
		}
	}

	private boolean onEditorAction(android.widget.TextView unused, int which, KeyEvent event) {
		// IME Done and Enter are both handled only when Next is enabled.
		final boolean shouldHandle = nextButton.isEnabled() && (which == EditorInfo.IME_ACTION_DONE // happy path
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));

		// Enter sends both key down and key up, and only the down submits, so one press submits
		// once. IME actions without an event submit directly.
		if (shouldHandle && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			submitPassword();
		}

		return true; // consume all events.
	}
}
