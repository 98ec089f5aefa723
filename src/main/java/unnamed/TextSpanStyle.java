package unnamed;

/**
 * A text style that gives a new span each time one is asked for.
 */
public interface TextSpanStyle {
    Object createSpan();
}
