/*
 * Fades a view in or out over 500 ms with one ValueAnimator driving alpha. isShowing and isHiding
 * mark the running fade, and a task posted on the main looper after the animator's duration clears
 * the flag; the hide task also sets the view GONE. cancel stops both the animation and pending
 * tasks, so show and hide can interrupt each other.
 */
package unnamed;

import android.os.Looper;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

public class ViewFader {

    public View view;

    public final ValueAnimator fadeAnimator;

    public final Handler handler;

    public boolean isShowing = false;
    public boolean isHiding = false;

    /**
     * Kept as fields so cancel can remove exactly these posted callbacks.
     */
    public Runnable showEndTask = this::onShowEnded;

    public Runnable hideEndTask = this::onHideEnded;

    public ViewFader(View view) {
        this.handler = new Handler(Looper.getMainLooper());
        // Values are set before each start, per fade direction.
        this.fadeAnimator = ValueAnimator.ofFloat();
        this.view = view;

        fadeAnimator.addUpdateListener(animation -> view.setAlpha((float) animation.getAnimatedValue()));
        fadeAnimator.setDuration(500);
    }

    private void onShowEnded() {
        isShowing = false;
    }

    private void onHideEnded() {
        isHiding = false;
        view.setVisibility(View.GONE);
    }

    public void cancel() {
        // Does nothing unless a fade is running.
        if (isAnimating()) {
            isShowing = false;
            isHiding = false;

            handler.removeCallbacks(hideEndTask);
            handler.removeCallbacks(showEndTask);
            fadeAnimator.cancel();
        }
    }

    public boolean isAnimating() {
        return isShowing || isHiding;
    }

    public void show() {
        cancel();

        isShowing = true;
        // An already visible view dips to 0 and back to 1 over the same duration rather than
        // staying still.
        if (view.getVisibility() != View.VISIBLE)
            fadeAnimator.setFloatValues(0, 1);
        else
            fadeAnimator.setFloatValues(1, 0, 1);
        view.setVisibility(View.VISIBLE);
        fadeAnimator.start();
        handler.postDelayed(showEndTask, fadeAnimator.getDuration());
    }

    public void hide() {
        // Returns early when hidden or already hiding, so repeated calls keep the first fade's
        // timing.
        if (view.getVisibility() != View.VISIBLE || isHiding) return;
        cancel();

        isHiding = true;
        fadeAnimator.setFloatValues(1, 0);
        fadeAnimator.start();
        // The view stays VISIBLE at alpha 0 until this task sets it GONE.
        handler.postDelayed(hideEndTask, fadeAnimator.getDuration());
    }
}
