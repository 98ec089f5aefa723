package unnamed;

import android.os.Bundle;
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
 * Base for the two-factor screens where the user types the number given on the step before
 * again. Subclasses fill in the texts in setupViews, check and send the input in onCodeEntered and
 * read the request's outcome, stored on the event bus under getResultKey(), in onResultUpdated.
 */
public abstract class TfaCodeConfirmFragment extends TwoFactorBaseFragment {

    public ImageView headerIcon;
    public TextView headerTitle;
    public TextView headerDescription;
    public EditText codeInput;
    public TextView hintView;
    public BottomButtonView actionButton;

    public abstract void setupViews();

    public abstract void onCodeEntered(String code);

    public abstract void onResultUpdated();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_tfa_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerIcon = AppViewUtils.findChildView(view, R.id.tfa_input_icon);
        headerTitle = AppViewUtils.findChildView(view, R.id.tfa_input_title);
        headerDescription = AppViewUtils.findChildView(view, R.id.tfa_input_description);
        codeInput = AppViewUtils.findChildView(view, R.id.tfa_input_text);
        hintView = AppViewUtils.findChildView(view, R.id.tfa_input_hint);
        actionButton = AppViewUtils.findChildView(view, R.id.tfa_input_button);

        setupViews();

        actionButton.setOnClickListener(v -> submit());
        codeInput.setOnEditorActionListener((v, which, event) -> {
            if (which == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit();
            }
            return true;
        });
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // A request still pending, also one restored after recreation, keeps the input locked.
        if (getOperationId() != null) {
            showProgress();
        }
        onScreenResumed();
    }

    /**
     * Runs each time the screen is shown, after the two-factor action bar is set up.
     */
    public void onScreenResumed() {
    }

    public final void submit() {
        if (!isActive() || !actionButton.isEnabled()) {
            return;
        }
        hintView.setVisibility(View.GONE);
        setInputEnabled(false);
        onCodeEntered(codeInput.getText().toString().trim());
    }

    @Override
    public void onOperationCompleted() {
        onResultUpdated();
    }

    /**
     * The number typed on the step before, which the input must repeat.
     */
    public String getExpectedCode() {
        return getNumber();
    }

    /**
     * The password that authorises the change.
     */
    public String getToken() {
        return getPassword();
    }

    public int getFlowMode() {
        return getFlow();
    }

    /**
     * Starts a new pending request and returns its id; its result is stored under that key.
     */
    public String getRequestId() {
        return generateOperationId();
    }

    public String getResultKey() {
        return getOperationId();
    }

    public final void showProgress() {
        setInputEnabled(false);
        actionButton.setProgressVisible(true);
    }

    public final void showHint(Text hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    public void setInputEnabled(boolean enabled) {
        codeInput.setEnabled(enabled);
        actionButton.setEnabled(enabled);
        if (enabled) {
            actionButton.setProgressVisible(false);
        }
    }
}
