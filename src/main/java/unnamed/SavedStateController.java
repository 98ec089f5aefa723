/*
 * Owns a SavedStateRegistry for one SavedStateRegistryOwner and forwards restore and save Bundles
 * to it. performRestore must run while the owner's lifecycle is still INITIALIZED. It adds a
 * Recreator observer to that lifecycle before it hands the lifecycle and the bundle to the
 * registry.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public final class SavedStateController {
    public final SavedStateRegistry mRegistry;
    public final SavedStateRegistryOwner mSavedStateRegistryOwner;

    public SavedStateController(SavedStateRegistryOwner owner) {
        this.mSavedStateRegistryOwner = owner;
        this.mRegistry = new SavedStateRegistry();
    }

    public static SavedStateController create(SavedStateRegistryOwner owner) {
        return new SavedStateController(owner);
    }

    public SavedStateRegistry getSavedStateRegistry() {
        return this.mRegistry;
    }

    public void performRestore(Bundle savedState) {
        ObservableLifecycle lifecycle = this.mSavedStateRegistryOwner.getLifecycle();
        // Any state past INITIALIZED throws IllegalStateException before any observer is added.
        if(lifecycle.getCurrentState() != ObservableLifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner\'s initialization stage");
        } else {
            lifecycle.addObserver(new Recreator(this.mSavedStateRegistryOwner));
            this.mRegistry.b(lifecycle, savedState);
        }
    }

    public void performSave(Bundle outBundle) {
        this.mRegistry.c(outBundle);
    }
}
