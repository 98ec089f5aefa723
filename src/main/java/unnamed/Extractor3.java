package unnamed;

import java.io.IOException;

/**
 * Reads a container format from an {@link ExtractorInput} and hands its tracks' samples to an
 * {@link ExtractorOutput}.
 */
public interface Extractor3 {

    /**
     * Returns whether the input starts with data this extractor can read. Only the peek position
     * moves.
     */
    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    /**
     * Gives the extractor the output that its tracks go to.
     */
    void init(ExtractorOutput output);

    /**
     * Reads from the input until it ends or a seek is wanted.
     *
     * @param seekPosition Receives the position to continue from when 1 is returned.
     * @return 0 to continue, 1 when {@code seekPosition} holds the position to read from next, -1
     *     at the end of the input.
     */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;

    /**
     * Tells the extractor that reading continues from {@code position}, at {@code timeUs}.
     */
    void seek(long position, long timeUs);

    /**
     * Releases the extractor's resources.
     */
    void release();
}
