package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Keeps the open position of a panel that slides over its own height: 0 is open, -1 is closed.
 * The panel can be dragged by pixels, and animated open or closed; each change of position is
 * handed to the listener.
 */
public final class ScrollAnimator {
    public static final long DEFAULT_DURATION = 250;

    public final View view;
    public final Listener listener;
    public float position;
    public ValueAnimator animator;

    public ScrollAnimator(View view, Listener listener, boolean open) {
        this.view = view;
        this.listener = listener;
        this.position = open ? 0f : -1f;
    }

    public float getPosition() {
        return position;
    }

    public boolean isOpen() {
        return position == 0f;
    }

    /**
     * Moves the panel by a number of pixels; a negative delta moves it towards open.
     */
    public void scrollBy(float delta) {
        cancel();
        int height = view.getHeight();
        if (height > 0) {
            setPosition(position - delta / height);
        }
    }

    /**
     * Animates to open or closed. A velocity in pixels per second makes the move take as long as
     * it would at that speed; 0 uses the default duration.
     */
    public void animateTo(boolean open, float velocity) {
        cancel();
        float target = open ? 0f : -1f;
        long duration = DEFAULT_DURATION;
        if (velocity != 0 && view.getHeight() > 0) {
            float distance = Math.abs(target - position) * view.getHeight();
            duration = Math.min(DEFAULT_DURATION, (long) (1000 * distance / Math.abs(velocity)));
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> setPosition((float) a.getAnimatedValue()));
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void setPosition(float value) {
        position = Math.max(-1f, Math.min(0f, value));
        listener.onPositionChanged(position);
    }

    public interface Listener {
        void onPositionChanged(float position);
    }
}
