/*
 * A code-check screen for a protected collection that runs one action carried in its arguments
 * once the view model reports authentication. The `submitted` flag is saved and restored with the
 * instance state, so a recreated fragment does not run the action a second time. Every time
 * listeners are notified, the toolbar gets its back icon and title.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.R;

public final class ProtectedCollectionFragment extends CheckCodeFragment {

    public boolean submitted = false;

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        setupToolbar();
    }

    public final void setupToolbar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbar.setTitle(R.string.protected_collection_name);
    }

    // Runs the action passed in the arguments only once
    public final void performAction() {
        Bundle args = getArguments();
        if (args != null && !submitted) {
            submitted = true;
            // If "ARG_ACTION" is missing, code 0 is passed to `fromCode`.
            ProtectedCollectionAction.fromCode(args.getInt("ARG_ACTION", 0))
                    .execute(this);
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        // After the base clears the selection, the action runs only if authenticated. The toolbar
        // is then refreshed either way.
        if (viewModel.isAuthenticated()) {
            performAction();
        }
        notifyListenersShown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            submitted = savedInstanceState.getBoolean("KEY_SUBMITTED", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_SUBMITTED", submitted);
    }
}
