package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Processes PCM audio: takes input buffers and gives output buffers, in the format it is
 * configured with.
 */
public interface AudioProcessor {

    /**
     * An empty, direct buffer, handed out when there is no output.
     */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /**
     * Configures the processor for input of the given format.
     *
     * @return Whether the processor must be flushed for the configuration to apply.
     * @throws UnhandledFormatException If the processor can't take that format.
     */
    boolean configure(int sampleRateHz, int channelCount, int encoding) throws UnhandledFormatException;

    /**
     * Returns whether the processor changes its input, so that it has to be used.
     */
    boolean isActive();

    int getOutputChannelCount();

    int getOutputEncoding();

    int getOutputSampleRateHz();

    /**
     * Takes the remaining bytes of {@code buffer} as input.
     */
    void queueInput(ByteBuffer buffer);

    /**
     * Tells the processor that no more input will come.
     */
    void queueEndOfStream();

    /**
     * Returns the output produced so far, and clears it.
     */
    ByteBuffer getOutput();

    /**
     * Returns whether the end of stream was queued and all of the output was taken.
     */
    boolean isEnded();

    /**
     * Drops any input and output, keeping the configuration.
     */
    void flush();

    /**
     * Sets the processor back to its state before it was configured.
     */
    void reset();
}
