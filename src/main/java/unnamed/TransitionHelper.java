package unnamed;

import android.view.ViewGroup;

import androidx.transition.TransitionManager;

/**
 * Animates the next layout change of a view group.
 */
public final class TransitionHelper {
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }
}
