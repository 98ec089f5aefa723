package unnamed;

/**
 * Base of the buffers that pass samples to and from decoders: a set of flags.
 *
 * <p>Flags: 1 key frame, 4 end of stream, 0x10000000 supplemental data, 0x40000000 encrypted,
 * 0x80000000 decode only.
 */
public abstract class DecoderBuffer {

    public int flags;

    /**
     * Clears the buffer for reuse.
     */
    public void clear() {
        flags = 0;
    }

    public final boolean isEndOfStream() {
        return getFlag(4);
    }

    public final boolean hasSupplementalData() {
        return getFlag(0x10000000);
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }
}
