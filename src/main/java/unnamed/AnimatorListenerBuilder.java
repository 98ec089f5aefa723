package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that runs an action when the animation ends, cancelled or not.
 */
public class AnimatorListenerBuilder extends AnimatorListenerAdapter {

    public Runnable endAction;

    public AnimatorListenerBuilder onEnd(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }
}
