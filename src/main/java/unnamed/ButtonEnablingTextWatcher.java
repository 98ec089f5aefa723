package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps a button enabled only while the input holds text other than spaces; the state is set at
 * once from the input's current text.
 */
public final class ButtonEnablingTextWatcher implements TextWatcher {
    public final View button;

    public ButtonEnablingTextWatcher(View button, TextView input) {
        this.button = button;
        updateButton(input.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButton(s);
    }

    public void updateButton(CharSequence text) {
        button.setEnabled(text != null && text.toString().trim().length() > 0);
    }
}
