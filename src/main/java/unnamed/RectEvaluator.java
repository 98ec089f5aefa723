/*
 * Animates a Rect by interpolating each edge linearly between the start and end values.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    public Rect reusableRect;

    public RectEvaluator() {
    }

    public RectEvaluator(final Rect reusableRect) {
        this.reusableRect = reusableRect;
    }

    @Override
    public Rect evaluate(
            final float fraction,
            final Rect startValue,
            final Rect endValue) {
        // Each offset is truncated toward zero by the int cast: left going from 0 to 10 at
        // fraction 0.35 gives 3.
        final int left = startValue.left
                + (int) ((endValue.left - startValue.left) * fraction);
        final int top = startValue.top
                + (int) ((endValue.top - startValue.top) * fraction);
        final int right = startValue.right
                + (int) ((endValue.right - startValue.right) * fraction);
        final int bottom = startValue.bottom
                + (int) ((endValue.bottom - startValue.bottom) * fraction);
        final Rect reusableRect = this.reusableRect;
        // With a reusable rect, the same instance is overwritten and returned on every call, so
        // callers that keep a result must copy it.
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            reusableRect.set(left, top, right, bottom);
            return reusableRect;
        }
    }
}
