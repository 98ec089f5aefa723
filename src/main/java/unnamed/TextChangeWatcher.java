/*
 * Adapts Android's TextWatcher to a single ResultCallback: the before and during hooks do nothing,
 * and only afterTextChanged forwards the edited text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the new text to a callback after each change.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final ResultCallback<CharSequence> callback;

    public TextChangeWatcher(ResultCallback<CharSequence> callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The live Editable itself is passed, so its content can change again after onResult
        // returns.
        callback.onResult(s);
    }
}
