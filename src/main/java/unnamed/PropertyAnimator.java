/*
 * Moves one Property of a target either at once or through a ValueAnimator built with the given
 * TypeEvaluator, duration and optional interpolator. The animator field holds the only move that
 * may still clear itself or report its end. The end listener hears only animated moves that finish
 * without a cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Property;

/**
 * Moves one property of a target to a new value, animated or at once. A new move cancels the one
 * running, and each animated move starts from the property's current value.
 */
public final class PropertyAnimator<T, V> {
    public final T target;
    public final Property<T, V> property;
    public final TypeEvaluator<V> evaluator;
    /**
     * Read in milliseconds when each move starts, so a change does not affect a move already
     * running.
     */
    public long duration = 300;
    public TimeInterpolator interpolator;
    public AnimationEndListener endListener;
    public ValueAnimator animator;

    public PropertyAnimator(T target, Property<T, V> property, TypeEvaluator<V> evaluator) {
        this.target = target;
        this.property = property;
        this.evaluator = evaluator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Told when an animated move ends without being cancelled; a move made at once does not call
     * it.
     */
    public void setAnimationEndListener(AnimationEndListener listener) {
        this.endListener = listener;
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void cancel() {
        ValueAnimator running = animator;
        // The field is cleared before cancel, so the cancelled animator's onAnimationEnd sees a
        // different animator and does not touch the field.
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    public void animateTo(V value, boolean animate) {
        cancel();
        if (!animate) {
            property.set(target, value);
            return;
        }
        // Starts from property.get(target), so a move that interrupts another continues from the
        // value reached.
        final ValueAnimator next = ValueAnimator.ofObject(evaluator, property.get(target), value);
        next.setDuration(duration);
        if (interpolator != null) {
            next.setInterpolator(interpolator);
        }
        next.addUpdateListener(a -> {
            @SuppressWarnings("unchecked")
            V current = (V) a.getAnimatedValue();
            property.set(target, current);
        });
        next.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A newer move may already own the field, so only this move's own animator is
                // cleared.
                if (animator == next) {
                    animator = null;
                }
                // ValueAnimator calls onAnimationCancel before onAnimationEnd, so a cancelled move
                // skips the listener.
                if (!cancelled && endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
        // Assigned before start, so an end during start still finds its own animator in the field.
        animator = next;
        next.start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
