/*
 * Abstract base screen for entering a four-character code that must match
 * PinCredential.PIN_CODE_PATTERN. onViewCreated inflates the layout, binds the views, lets the
 * subclass prepare them in onInputReady and then wires the input, so the view fields are set from
 * onInputReady onward. The Done action, the Enter key and the next button all lead to submitCode,
 * which hands the text to onCodeSubmitted only while the fragment is active. notifyListenersShown
 * recomputes icon visibility, input alpha and button state from isLoading and the current text.
 */
package unnamed;

import android.os.Bundle;
import android.text.InputFilter;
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

public abstract class SecurityCodeBaseFragment extends BaseRouteFragment {

    public ScrollView scrollView;
    public ImageView icon;
    public TextView titleView;
    public TextView descriptionView;
    public EditText codeInput;
    public BottomButtonView nextButton;

    /**
     * Consumes both Done and Enter, but submits only on a null event or a key-down, so one Enter
     * press (down then up) submits once.
     */
    private boolean handleEditorAction(android.widget.TextView view, int actionId, KeyEvent event) {
        final boolean shouldAct = actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        if (shouldAct && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            submitCode();
        }

        return shouldAct;
    }

    private void onNextClicked(View v) {
        SecurityCodeBaseFragment fragment = this;
        runIfActive(() -> fragment.submitCode());
    }

    public abstract void onInputReady();

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        final boolean isLoading = isLoading();

        icon.setVisibility(isSoftInputShown() ? View.GONE : View.VISIBLE);

        codeInput.setAlpha(isLoading ?
                0.4F :
                1.0F);

        // Enabled only for a full pattern match while not loading; during loading the button shows
        // progress and stays disabled.
        boolean enabled = PinCredential.PIN_CODE_PATTERN.matcher(codeInput.getText()).matches();
        enabled = enabled && !isLoading;

        nextButton.setProgressVisible(isLoading);
        nextButton.setEnabled(enabled);

        updateNavigation();
    }

    public abstract boolean isLoading();

    public final void setupInput(Bundle savedInstanceState) {
        // Caps entry at four characters.
        codeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });
        codeInput.addTextChangedListener(new InputWatcher(this));

        codeInput.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));

        // Focus and scrolling happen only on first creation, not when the fragment is restored
        // from saved state.
        if (savedInstanceState == null) {
            codeInput.requestFocusFromTouch();
            codeInput.requestFocus();

            scrollView.scrollTo(0, codeInput.getBottom());
        }

        nextButton.setOnClickListener(v -> onNextClicked(v));
    }

    public final void submitCode() {
        String code = codeInput.getText().toString();
        // Both checks repeat here because the editor-action path reaches this method without
        // runIfActive.
        if (isActive() && PinCredential.PIN_CODE_PATTERN.matcher(code).matches()) {
            onCodeSubmitted(code);
            notifyActivityResumed();
        }
    }

    public abstract void onCodeSubmitted(String code);

    public final void bindViews(View rootView) {
        // Must run before onInputReady and setupInput, which use these fields.
        this.scrollView = AppViewUtils.findChildView(rootView, R.id.scroll_view);
        this.icon = AppViewUtils.findChildView(rootView, R.id.security_code_icon);
        this.titleView = AppViewUtils.findChildView(rootView, R.id.security_code_title);
        this.descriptionView = AppViewUtils.findChildView(rootView, R.id.security_code_description);
        this.codeInput = AppViewUtils.findChildView(rootView, R.id.security_code_input_text);
        this.nextButton = AppViewUtils.findChildView(rootView, R.id.security_code_next_button);
    }

    public void updateNavigation() {
        // Overridable; the base version always shows the cross icon.
        getRouter().setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_security_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        onInputReady();

        setupInput(savedInstanceState);
    }

}
