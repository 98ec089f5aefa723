package unnamed;

/**
 * Storage size units, each a power of 1024 bytes.
 */
public enum SizeUnit {
    BYTE(1L),
    GB(1024L * 1024L * 1024L);

    public final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    /**
     * Converts an amount given in another unit into this one, e.g. GB.convert(2147483648, BYTE)
     * is 2.0.
     */
    public double convert(double amount, SizeUnit unit) {
        return amount * unit.bytes / bytes;
    }
}
