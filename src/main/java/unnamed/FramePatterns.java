/*
 * Groups frame patterns into four fixed, ordered palettes (basic, geometric, Diwali and holiday),
 * each beginning with NONE so that index 0 means no frame in every palette.
 */
package unnamed;

public final class FramePatterns {

    /**
     * Nine entries. An entry's position is its index, so inserting one shifts every later index.
     * Final fixes only the array reference; the elements can still be reassigned.
     */
    public static final FramePattern[] basicPatterns = {
            FramePattern.NONE,
            FramePattern.BORDER,
            FramePattern.BORDER_OFFSET,
            FramePattern.BORDER_OFFSET_DASHED,
            FramePattern.BORDER_OFFSET_DASHED_CIRCLED,
            FramePattern.HORIZONTAL_LINES,
            FramePattern.VERTICAL_LINES,
            FramePattern.VERTICAL_LINES_OFFSET,
            FramePattern.POLAROID
    };

    /**
     * Eight entries, with NONE at index 0 like the other three arrays.
     */
    public static final FramePattern[] geometricPatterns = {
            FramePattern.NONE,
            FramePattern.DRAWABLE_1,
            FramePattern.TRIANGLE_PATTERN,
            FramePattern.CIRCLE_PATTERN,
            FramePattern.ARC_TRIANGLE_PATTERN,
            FramePattern.CHESS_PATTERN,
            FramePattern.HEART_PATTERN,
            FramePattern.GREEK_PATTERN
    };

    /**
     * Four entries: NONE plus three Diwali frames.
     */
    public static final FramePattern[] diwaliPatterns = {
            FramePattern.NONE,
            FramePattern.DIWALI_1,
            FramePattern.DIWALI_2,
            FramePattern.DIWALI_3,
    };

    /**
     * Sixteen entries: NONE, then fifteen holiday frames grouped in pairs or, for one holiday, a
     * triple.
     */
    public static final FramePattern[] holidayPatterns = {
            FramePattern.NONE,
            FramePattern.CINCO_DE_MAYO_1,
            FramePattern.CINCO_DE_MAYO_2,
            FramePattern.CINCO_DE_MAYO_3,
            FramePattern.MOTHERS_DAY_1,
            FramePattern.MOTHERS_DAY_2,
            FramePattern.FATHERS_DAY_1,
            FramePattern.FATHERS_DAY_2,
            FramePattern.INDEPENDENCE_DAY_1,
            FramePattern.INDEPENDENCE_DAY_2,

            FramePattern.DAY_OF_ALL_SAINTS_1,
            FramePattern.DAY_OF_ALL_SAINTS_2,
            FramePattern.DAY_OF_THE_DEAD_1,
            FramePattern.DAY_OF_THE_DEAD_2,
            FramePattern.XMAS_1,
            FramePattern.XMAS_2
    };
}
