package unnamed;

/**
 * A slice of a byte array that an allocator hands out: the bytes from {@link #offset} up to the
 * allocator's allocation length.
 */
public final class Allocation {

    public final byte[] data;
    public final int offset;

    public Allocation(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
}
