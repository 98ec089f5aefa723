package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;

/**
 * Base for animators that capture view values and run a transition between the start capture and
 * the end capture.
 */
public abstract class TransitionAnimator {
   public abstract void captureValues(CapturedValues values);

   public abstract String[] getTransitionProperties();

   public abstract long startTransition(ViewGroup sceneRoot, Transition transition, CapturedValues startValues, CapturedValues endValues);
}
