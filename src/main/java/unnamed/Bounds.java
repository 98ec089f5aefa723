/*
 * Holds a start, a length and an extra int, where each with-method returns a copy differing in one
 * field, or the same object when the value is unchanged.
 */
package unnamed;

public class Bounds implements Cloneable {
    public static final Bounds EMPTY = new Bounds();

    public int start;
    public int length;
    public int extra;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        // Start 4 and length 3 give 7; the int sum wraps on overflow.
        return start + length;
    }

    public int getExtra() {
        return extra;
    }

    public int getLength() {
        return length;
    }

    public Bounds withStart(int index) {
        // Callers must not rely on getting a distinct object back.
        if (start == index) return this;
        Bounds copy = copy();
        copy.start = index;
        return copy;
    }

    public Bounds withExtra(int newExtra) {
        if (extra == newExtra) return this;
        Bounds copy = copy();
        copy.extra = newExtra;
        return copy;
    }

    public Bounds withLength(int newLength) {
        if (length == newLength) return this;
        Bounds copy = copy();
        copy.length = newLength;
        return copy;
    }

    public final Bounds copy() {
        try {
            return (Bounds) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
