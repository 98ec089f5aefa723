/*
 * Linear interpolation between Integer values for Android animations, shared through a single
 * instance.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class IntEvaluator implements TypeEvaluator<Integer> {
	public static final IntEvaluator INSTANCE = new IntEvaluator();

	public static IntEvaluator getInstance() {
		return INSTANCE;
	}

	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		// The cast truncates toward zero: fraction 0.5 from 0 to 5 gives 2.5, which becomes 2.
		return (int) (startValue + fraction * (endValue - startValue));
	}
}
