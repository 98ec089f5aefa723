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
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

/**
 * Base for the two-factor screens that ask for a phone number. Subclasses fill in the header in
 * updateHeader, send the number in submitNumber and read the outcome, stored on the event bus
 * under getResultKey(), in checkVerificationStatus.
 */
public abstract class TfaNumberFragment extends TwoFactorBaseFragment {

    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public EditText numberInput;
    public TextView errorView;
    public BottomButtonView actionButton;

    public abstract void updateHeader();

    public abstract void submitNumber(String number);

    public abstract void checkVerificationStatus();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_tfa_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iconView = AppViewUtils.findChildView(view, R.id.tfa_input_icon);
        titleView = AppViewUtils.findChildView(view, R.id.tfa_input_title);
        descriptionView = AppViewUtils.findChildView(view, R.id.tfa_input_description);
        numberInput = AppViewUtils.findChildView(view, R.id.tfa_input_text);
        errorView = AppViewUtils.findChildView(view, R.id.tfa_input_hint);
        actionButton = AppViewUtils.findChildView(view, R.id.tfa_input_button);

        updateHeader();
        setSubmitEnabled(numberInput.length() > 0);

        actionButton.setOnClickListener(v -> submit());
        numberInput.setOnEditorActionListener((v, which, event) -> {
            // IME Done arrives without an event; Enter submits on its down stroke only.
            if (which == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit();
            }
            return true;
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the last error.
                errorView.setVisibility(View.GONE);
                setSubmitEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A fresh operation id is made before the subclass sends its request, so the request's result
     * can be told apart from earlier ones.
     */
    public final void submit() {
        if (!isActive() || !actionButton.isEnabled()) {
            return;
        }
        setSubmitEnabled(false);
        generateOperationId();
        submitNumber(numberInput.getText().toString().trim());
    }

    @Override
    public void onOperationCompleted() {
        checkVerificationStatus();
    }

    /**
     * The event bus key of the pending request's result; valid until checkVerificationStatus
     * returns.
     */
    public String getResultKey() {
        return getOperationId();
    }

    public final void showProgress() {
        actionButton.setEnabled(false);
        actionButton.setProgressVisible(true);
    }

    public final void showError(Text message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void setSubmitEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
        if (enabled) {
            actionButton.setProgressVisible(false);
        }
    }
}
