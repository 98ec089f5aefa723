/*
 * Option set limited to bits 9 through 12. Its setters switch groups of those bits together, and
 * toResult copies the raw bits into a new PropertyOptions.
 */
package unnamed;

public final class FlagSet extends Options {

    @Override
    public int getValidOptions() {
        return (1 << 9) | (1 << 10) | (1 << 11) | (1 << 12);
    }

    public FlagSet() {
    }

    public FlagSet(int initialFlags) throws XMPException {
        super(initialFlags);
    }

    public boolean isBit9Set() {
        return getOption(1 << 9);
    }

    public boolean isBit12Set() {
        return getOption(1 << 12);

    }

    public boolean isEmpty() {
        return getOptions() == 0;
    }

    public FlagSet setBit13(boolean on) {
        // Sets or clears all four valid bits at once.
        setOption(1 << 9 | 1 << 10 | 1 << 11 | 1 << 12, on);
        return this;
    }

    public FlagSet setBit11(boolean on) {
        // Changes only bits 9 and 10, leaving bits 11 and 12 as they were.
        setOption(1 << 9 | 1 << 10, on);
        return this;
    }

    public PropertyOptions toResult() throws XMPException {
        return new PropertyOptions(getOptions());
    }
}
