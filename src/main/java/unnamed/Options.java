package unnamed;

/**
 * A set of option bits, checked against the bits a subclass declares valid.
 */
public abstract class Options {

    public int options;

    public Options() {
    }

    /**
     * Throws XMPException when options sets a bit the subclass does not allow.
     */
    public Options(int options) throws XMPException {
        assertOptionsValid(options);
        this.options = options;
    }

    /**
     * The bits this kind of options may have.
     */
    public abstract int getValidOptions();

    public final void assertOptionsValid(int options) throws XMPException {
        int invalid = options & ~getValidOptions();
        if (invalid != 0) {
            throw new XMPException("The option bit(s) 0x" + Integer.toHexString(invalid) + " are invalid!", 103);
        }
    }

    public int getOptions() {
        return options;
    }

    /**
     * True when any of the given bits is set.
     */
    public boolean getOption(int optionBit) {
        return (options & optionBit) != 0;
    }

    public void setOption(int optionBits, boolean value) {
        options = value ? options | optionBits : options & ~optionBits;
    }
}
