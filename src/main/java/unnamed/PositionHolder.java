package unnamed;

/**
 * Holds the position in the input that an extractor asks to be read from next.
 */
public final class PositionHolder {

    /**
     * The byte offset to read from.
     */
    public long position;
}
