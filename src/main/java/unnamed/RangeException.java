package unnamed;

/**
 * A read of count bytes at index falls outside an array of the given length.
 */
public class RangeException extends IndexOutOfBoundsException {

    private static final long serialVersionUID = 1L;

    public RangeException(int index, int count, int length) {
        super("index " + index + ", count " + count + ", length " + length);
    }
}
