/*
 * Drags a view sideways and fades it as it moves, then on release either springs it back or slides
 * it off screen and runs onDismiss. onDragStart claims the gesture only for mostly horizontal
 * motion and stops the parent from intercepting it. onDrag moves the view and sets its alpha, and
 * onDragEnd chooses the outcome from fling speed or distance moved.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class SwipeToDismissListener implements TouchGestureHandler.Callbacks {
    public final View view;
    public final Runnable onDismiss;

    public SwipeToDismissListener(View view, Runnable onDismiss) {
        this.view = view;
        this.onDismiss = onDismiss;
    }

    @Override
    public void onDrag(float dx, float dy) {
        view.setTranslationX(view.getTranslationX() + dx);
        // Alpha falls linearly with distance. Example: with width 300 and translation -150, alpha
        // is 1 - 0.5 = 0.5, and it stays at 0 once the distance reaches the full width.
        view.setAlpha(1 - Math.min(1, Math.abs(view.getTranslationX()) / view.getWidth()));
    }

    @Override
    public boolean onDragStart(float dx, float dy) {
        // A tie counts as vertical, so a start at exactly 45 degrees is not claimed.
        boolean isHorizontalMove = Math.abs(dx) > Math.abs(dy);
        if (isHorizontalMove) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isHorizontalMove;
    }

    @Override
    public void onDragEnd(boolean inProgress, float velocityX, float velocityY) {
        ViewPropertyAnimator animation = view.animate();
        Context context = view.getContext();
        float threshold = 100;
        // A fling faster than 100 dp, converted to pixels, sets the direction by its sign.
        // Otherwise the view must have moved more than a third of its width. Example: with width
        // 300 (a third is 100) and a slow release at translation 120, direction is 120 and the
        // view slides right. At 80 it springs back.
        int direction = Math.abs(velocityX) > Utilities.dpToPx(context, threshold)
                ? (int) velocityX
                : Math.abs(view.getTranslationX()) > view.getWidth() / 3
                        ? (int) view.getTranslationX()
                        : 0;
        // inProgress forces a spring-back whatever the direction.
        if (inProgress || direction == 0) {
            animation.translationX(0);
            animation.alpha(1);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            // view.animate() returns the same animator each time, so this clears any end action
            // left by an earlier dismissal setup.
            animation.withEndAction(null);
        } else {
            animation.translationX(direction > 0 ? view.getWidth() : -view.getWidth());
            animation.alpha(0);
            animation.setDuration(300);
            animation.withEndAction(onDismiss);
        }
        animation.start();
    }
}
