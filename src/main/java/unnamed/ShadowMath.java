package unnamed;

/**
 * The padding a card leaves around its content for its shadow, as CardView computes it: the shadow
 * reaches 1.5 times its size below the card and its size at the sides, and rounded corners add the
 * part of the radius that falls outside a 45 degree chord.
 */
public final class ShadowMath {

    /** 1 - cos(45 degrees). */
    public static final double CORNER_FACTOR = 1 - Math.cos(Math.toRadians(45));

    public static final float VERTICAL_MULTIPLIER = 1.5f;

    private ShadowMath() {
    }

    public static float verticalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (shadowSize * VERTICAL_MULTIPLIER + CORNER_FACTOR * cornerRadius);
        }
        return shadowSize * VERTICAL_MULTIPLIER;
    }

    public static float horizontalPadding(float shadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (shadowSize + CORNER_FACTOR * cornerRadius);
        }
        return shadowSize;
    }
}
