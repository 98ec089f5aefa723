package unnamed;

/**
 * Colour arithmetic for tints and hints, done by AndroidX's ColorUtils.
 */
public final class ColorBlendUtils {
    private ColorBlendUtils() {
    }

    /**
     * The colour with its alpha replaced, 0 to 255.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * The foreground drawn over the background, as one colour.
     */
    public static int compositeColors(int foreground, int background) {
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }
}
