package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The base of the selection action controllers: it keeps the screen whose list is selected and
 * hands out that screen's context, fragment manager and toolbar. Every list it is given is a
 * route fragment.
 */
public abstract class AbstractSelection {
    public final SelectableList<MediaItem5> list;
    public final BaseRouteFragment fragment;

    /**
     * The screen reported with the actions; null until the host sets it.
     */
    public PageTarget screen;

    public AbstractSelection(SelectableList<MediaItem5> list) {
        this.list = list;
        this.fragment = (BaseRouteFragment) list;
    }

    public Context getContext() {
        return list.getContext();
    }

    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    public FragmentActivity getHost() {
        return fragment.getActivity();
    }

    public FragmentManager getFragmentManager() {
        return fragment.getParentFragmentManager();
    }

    public BaseRouteFragment getSelectionHost() {
        return fragment;
    }

    public ToolbarView getToolbar() {
        return fragment.getRouter();
    }

    public PageTarget getScreen() {
        return screen;
    }

    public boolean isActive() {
        return fragment.isActive();
    }

    public boolean hasSelection() {
        return list.getSelectedCount() > 0;
    }

    /**
     * Called when the selection or its mode changes; subclasses bring their action views up to
     * date after calling this.
     */
    public void refreshActions() {
        if (isActive()) {
            fragment.requireActivity().invalidateOptionsMenu();
        }
    }
}
