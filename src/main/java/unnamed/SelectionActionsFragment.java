/*
 * Action sheet for a selection that disables and dims the actions that can't apply when albums are
 * selected. The factory hands its arguments to each fragment it builds, and every updateViews
 * reads the "albums" flag from them to set each action's enabled state and opacity.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionView;

public final class SelectionActionsFragment extends ActionsDialog {

    @Override
    public void updateViews() {
        super.updateViews();
        updateActionStates();
    }

    public static SelectionActionsFragmentFactory createFactory() {
        return new SelectionActionsFragmentFactory();
    }

    public static class SelectionActionsFragmentFactory extends Builder {

        /**
         * Copying the builder's arguments onto the fragment is how the "albums" flag reaches
         * hasAlbumsSelected.
         */
        @Override
        public ActionsDialog build() {
            SelectionActionsFragment fragment = new SelectionActionsFragment();
            fragment.setArguments(getArguments2());
            return fragment;
        }
    }

    public final boolean isActionEnabled(ActionView actionView, boolean albums) {
        int id = actionView.getId();
        // Export, remove and save-files are enabled only when no albums are selected; every other
        // action stays enabled.
        if (id == R.id.action_export ||
                id == R.id.action_remove_from_midrive ||
                id == R.id.action_save_files
        ) {
            return !albums;
        }
        return true;
    }

    /**
     * Whether the selection the actions are for holds albums, as the builder's "albums" argument
     * says; without it none are taken to be selected.
     */
    public final boolean hasAlbumsSelected() {
        return getBooleanArgument("albums", false);
    }

    public final void updateActionStates() {
        boolean albums = hasAlbumsSelected();
        int N = actionsLayout.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = actionsLayout.getChildAt(i);
            // Children that are not ActionViews are left untouched.
            if (child instanceof ActionView) {
                ActionView actionView = (ActionView) child;
                boolean enabled = isActionEnabled(actionView, albums);
                actionView.setEnabled(enabled);
                ImageView icon = actionView.getIcon();
                // Disabled actions draw their icon and label at 40% opacity.
                icon.setAlpha(enabled ? 1.0f: 0.4f);
                TextView textView = actionView.getTextView();
                textView.setAlpha(enabled ? 1.0f: 0.4f);
            }
        }

    }


}
