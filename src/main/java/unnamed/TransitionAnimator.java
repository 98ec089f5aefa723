/*
 * Abstract contract for a custom transition: capture values into TransitionValues, name the
 * properties it records, and start an animation between the start and end values, returning a
 * long.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionAnimator {
   public abstract void captureValues(TransitionValues values);

   public abstract String[] getTransitionProperties();

   public abstract long startTransition(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues);
}
