package unnamed;

/**
 * The frames that the editor draws around a photo; FramePatterns groups them into the frames
 * menu's collections, and FrameEdit draws them. NONE is no frame.
 */
public enum FramePattern {
    NONE,
    BORDER,
    BORDER_OFFSET,
    BORDER_OFFSET_DASHED,
    BORDER_OFFSET_DASHED_CIRCLED,
    HORIZONTAL_LINES,
    VERTICAL_LINES,
    VERTICAL_LINES_OFFSET,
    POLAROID,
    DRAWABLE_1,
    TRIANGLE_PATTERN,
    CIRCLE_PATTERN,
    ARC_TRIANGLE_PATTERN,
    CHESS_PATTERN,
    HEART_PATTERN,
    GREEK_PATTERN,
    DIWALI_1,
    DIWALI_2,
    DIWALI_3,
    CINCO_DE_MAYO_1,
    CINCO_DE_MAYO_2,
    CINCO_DE_MAYO_3,
    MOTHERS_DAY_1,
    MOTHERS_DAY_2,
    FATHERS_DAY_1,
    FATHERS_DAY_2,
    INDEPENDENCE_DAY_1,
    INDEPENDENCE_DAY_2,
    DAY_OF_ALL_SAINTS_1,
    DAY_OF_ALL_SAINTS_2,
    DAY_OF_THE_DEAD_1,
    DAY_OF_THE_DEAD_2,
    XMAS_1,
    XMAS_2
}
