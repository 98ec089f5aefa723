/*
 * Tracks a float that eases from a start value toward a target over a duration. The current value
 * is computed from elapsed animation time each time getValue is called, so nothing runs in the
 * background.
 */
package unnamed;

import android.animation.FloatEvaluator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class EasedFloatValue {
	public final FloatEvaluator evaluator = new FloatEvaluator();
	public Interpolator interpolator = new DecelerateInterpolator();

	public float targetValue;
	public float currentValue;
	/**
	 * In milliseconds. While it is left at 0, every animation finishes at once, since any elapsed
	 * time is >= 0.
	 */
	public float duration;
	public float startValue;
	public long startTime;

	public EasedFloatValue(float initialValue) {
		currentValue = initialValue;
		startValue = initialValue;
		targetValue = initialValue;
	}

	/**
	 * Starts from the value as of now, so retargeting mid-animation continues without a jump, and
	 * restarts the clock.
	 */
	public EasedFloatValue animateTo(float value) {
		startValue = getValue();
		targetValue = value;
		currentValue = startValue;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		return this;
	}

	/**
	 * While animating, only the target moves and the clock keeps running, so the curve is
	 * recomputed toward the new target; otherwise the value snaps to it.
	 */
	public EasedFloatValue setTarget(float target) {
		if (isAnimating()) {
			targetValue = target;
		} else {
			setValueImmediately(target);
		}
		return this;
	}

	public EasedFloatValue setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public final void updateValue() {
		float elapsedTime = getElapsedTime();
		if (elapsedTime >= duration) {
			currentValue = targetValue;
		} else {
			// Example: duration 300, start 0, target 100, 150 ms elapsed. The fraction is 0.5, the
			// default decelerate curve gives 1 - (1 - 0.5)^2 = 0.75, so the value is 75.
			float interpolation = interpolator.getInterpolation(elapsedTime / duration);
			currentValue = evaluator.evaluate(interpolation, startValue, targetValue);
		}
	}

	public float getTarget() {
		return targetValue;
	}

	public float getValue() {
		updateValue();
		return currentValue;
	}

	public EasedFloatValue setValueImmediately(float value) {
		currentValue = value;
		startValue = value;
		targetValue = value;
		return this;
	}

	/**
	 * Compares the last computed value, which changes only in getValue or updateValue, so call
	 * getValue first for a fresh answer.
	 */
	public boolean isAnimating() {
		return currentValue != targetValue;
	}

	public final float getElapsedTime() {
		return AnimationUtils.currentAnimationTimeMillis() - startTime;
	}
}
