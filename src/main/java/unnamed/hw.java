package unnamed;

import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.LifecycleOwner;

/**
 * Adds access to a SavedStateRegistry to whatever LifecycleOwner declares.
 */
public interface hw extends LifecycleOwner {

    SavedStateRegistry getSavedStateRegistry();
}
