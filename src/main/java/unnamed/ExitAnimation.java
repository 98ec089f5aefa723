package unnamed;

import android.view.animation.Animation;

/**
 * Changes nothing for the given time. Set on a view that is leaving, it keeps the view drawn as
 * it is until the animations that replace it have run.
 */
public class ExitAnimation extends Animation {

    public ExitAnimation(long duration) {
        setDuration(duration);
    }
}
