package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * A ghost of a view that a transition draws in the scene root's overlay while the view itself
 * moves between parents.
 */
public interface GhostViewHandle {
    void setVisibility(int visibility);

    void reserveEndViewTransition(ViewGroup viewGroup, View view);
}
