package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animates ListView's children across a relayout: an added item fades in, a removed one fades out
 * and a moved one slides from its old bounds to its new ones. Each animation starts at the given
 * drawing time plus delay; the list keeps a child until its animation is over.
 */
public class ItemAnimator {

    public long duration = 300L;

    public void animateAdd(int delay, View view, long drawingTime) {
        start(view, new AlphaAnimation(0f, 1f), delay, drawingTime);
    }

    public void animateRemove(int delay, View view, long drawingTime) {
        start(view, new AlphaAnimation(1f, 0f), delay, drawingTime);
    }

    /**
     * The view is laid out at newBounds already, so it slides from the old offset back to zero.
     */
    public void animateMove(int delay, View view, long drawingTime, Rect oldBounds, Rect newBounds) {
        TranslateAnimation animation = new TranslateAnimation(
                oldBounds.left - newBounds.left, 0f,
                oldBounds.top - newBounds.top, 0f);
        start(view, animation, delay, drawingTime);
    }

    public final void start(View view, Animation animation, int delay, long drawingTime) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setStartTime(drawingTime);
        view.setAnimation(animation);
        view.invalidate();
    }
}
