/*
 * Returns progress/size capped at 1, or 0 when either is not positive; 150 of 100 gives 1.
 */
package unnamed;

public class ProgressRatio {
    public float ratio(final int progress, final int size) {
        final float ratio;
        if (size > 0 && progress > 0) {
            ratio = progress / (float) size;
            return ratio > 1f ? 1 : ratio;
        }

        return 0;
    }
}
