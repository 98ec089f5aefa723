package unnamed;

import android.animation.ArgbEvaluator;

/**
 * Colour arithmetic for animated controls.
 */
public final class ColorMath {
    private ColorMath() {
    }

    /**
     * The overlay colour, with its own alpha, drawn over an opaque base.
     */
    public static int mixColors(int base, int overlay) {
        return androidx.core.graphics.ColorUtils.compositeColors(overlay, base);
    }

    /**
     * The colour at fraction (0 to 1) of the way from start to end, each channel alpha included.
     */
    public static int blendColors(float fraction, int start, int end) {
        return (Integer) ArgbEvaluator.getInstance().evaluate(fraction, start, end);
    }

    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
