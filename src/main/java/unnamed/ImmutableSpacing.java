/*
 * Holds a margin, size and offset. Each with-method returns this when the value is unchanged, and
 * otherwise a shallow clone with just that field replaced, so shared instances such as the
 * all-zero EMPTY are not altered through these methods.
 */
package unnamed;

public class ImmutableSpacing implements Cloneable {
    public static final ImmutableSpacing EMPTY = new ImmutableSpacing();

    public int margin;
    public int size;
    public int offset;

    public int getMargin() {
        return margin;
    }

    public int getSize() {
        return size;
    }

    public int getOffset() {
        return offset;
    }

    public ImmutableSpacing withMargin(int margin) {
        if (this.margin == margin) return this;
        ImmutableSpacing spacing = copy();
        spacing.margin = margin;
        return spacing;
    }

    public ImmutableSpacing withSize(int size) {
        if (this.size == size) return this;
        ImmutableSpacing spacing = copy();
        spacing.size = size;
        return spacing;
    }

    public ImmutableSpacing withOffset(int offset) {
        if (this.offset == offset) return this;
        ImmutableSpacing spacing = copy();
        spacing.offset = offset;
        return spacing;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here; the checked exception is
     * still wrapped unchecked so callers need not declare it.
     */
    public final ImmutableSpacing copy() {
        try {
            return (ImmutableSpacing) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
