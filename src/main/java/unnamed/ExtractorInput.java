package unnamed;

import java.io.IOException;

/**
 * Input that extractors read from: a stream with a read position and, ahead of it, a peek
 * position that can look at bytes without consuming them.
 */
public interface ExtractorInput {

    /**
     * Reads up to {@code length} bytes into {@code target} at {@code offset}.
     *
     * @return The number of bytes read, or -1 at the end of the input.
     */
    int read(byte[] target, int offset, int length) throws IOException, InterruptedException;

    /**
     * Reads exactly {@code length} bytes, or none at all when the input ends first and
     * {@code allowEndOfInput} is set.
     *
     * @return Whether the bytes were read; false only when the input ended before the first byte.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    /**
     * Reads exactly {@code length} bytes, throwing if the input ends first.
     */
    void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    /**
     * Skips up to {@code length} bytes.
     *
     * @return The number of bytes skipped, or -1 at the end of the input.
     */
    int skip(int length) throws IOException, InterruptedException;

    /**
     * Skips exactly {@code length} bytes, throwing if the input ends first.
     */
    void skipFully(int length) throws IOException, InterruptedException;

    /**
     * Copies exactly {@code length} bytes from the peek position into {@code target} and moves the
     * peek position past them.
     */
    void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    /**
     * Moves the peek position {@code length} bytes further.
     */
    void advancePeekPosition(int length) throws IOException, InterruptedException;

    /**
     * Moves the peek position back to the read position.
     */
    void resetPeekPosition();

    /**
     * Returns the read position in the stream.
     */
    long getPosition();

    /**
     * Returns the length of the stream, or -1 if it is not known.
     */
    long getLength();
}
