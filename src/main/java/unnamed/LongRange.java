/*
 * Immutable pair of long bounds whose equality and hash both use start and end. That lets equal
 * ranges match as map keys or set members regardless of instance.
 */
package unnamed;

public class LongRange {

    public final long start;
    public final long end;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LongRange)) return false;

        final LongRange range = (LongRange)o;
        return range.start == start && range.end == end;
    }

    @Override
    public int hashCode() {
        return PrimitiveArrayUtils.hash(start, end);
    }
}
