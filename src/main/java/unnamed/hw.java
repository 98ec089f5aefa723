package unnamed;

import androidx.savedstate.SavedStateRegistry;

/**
 * Adds access to a SavedStateRegistry to whatever cc declares.
 */
public interface hw extends cc {

    SavedStateRegistry getSavedStateRegistry();
}
