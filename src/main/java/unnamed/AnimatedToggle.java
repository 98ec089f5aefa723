/*
 * Tracks a two-state toggle together with a float value that moves between 0 and 1, either at once
 * or through a ValueAnimator. setChecked drives each change: it notifies the state listener,
 * cancels any running animation, then animates or jumps the value to the target. The value
 * listener hears each animated frame through onAnimationUpdate, and a final call on a jump.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class AnimatedToggle {

    public boolean checked;

    /**
     * Last animation started by setChecked, kept so the next change can cancel it before an older
     * animation keeps writing value.
     */
    public Animator animator;

    /**
     * Stays 0 unless setDuration is called, and it applies only to animations started afterwards.
     */
    public long duration;

    public OnStateChangeListener stateListener;
    public OnValueChangeListener valueListener;
    public float value;

    public AnimatedToggle(boolean checked) {
        this.checked = checked;
        // The initial value matches the state, and no listener is told.
        this.value = checked ? 1f : 0f;
    }

    public AnimatedToggle setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public float getValue() {
        return value;
    }

    public AnimatedToggle setDuration(long millis) {
        this.duration = millis;
        return this;
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Stores the animator's current float so getValue reflects the running animation.
        value = (Float)animation.getAnimatedValue();
        if (valueListener != null) {
            valueListener.onValueChanged(value);
        }
    }

    public AnimatedToggle setValueListener(OnValueChangeListener valueListener) {
        this.valueListener = valueListener;
        return this;
    }

    public void setChecked(boolean checked, boolean animated) {
        // Setting the same state is a no-op, so neither listener fires and a running animation
        // keeps going.
        if (this.checked != checked) {
            this.checked = checked;
            if (stateListener != null) {
                stateListener.onStateChanged(checked);
            }

            if (animator != null) {
                animator.cancel();
            }

            float end = checked ? 1f : 0f;

            if (animated) {
                // Starts from the current value rather than 0 or 1, so a reversal mid-animation
                // continues smoothly: unchecking at 0.4 animates 0.4 to 0.
                ValueAnimator padAnim = ValueAnimator.ofFloat(value, end);
                padAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        AnimatedToggle.this.onAnimationUpdate(animation);
                    }
                });
                padAnim.setDuration(duration);

                padAnim.start();
                animator = padAnim;
            } else {
                value = end;
                if (valueListener != null) {
                    valueListener.onValueChanged(end);
                }
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isChecked);
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }
}
