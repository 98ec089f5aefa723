package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes a route's views after each change of one of its inputs, so its buttons follow what
 * has been typed.
 */
public final class InputWatcher implements TextWatcher {
    public final BaseRouteFragment route;

    public InputWatcher(BaseRouteFragment route) {
        this.route = route;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        route.notifyListenersShown();
    }
}
