package unnamed;

/**
 * An audio processor was configured with an input format it cannot handle.
 */
public final class UnhandledFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnhandledFormatException(int sampleRateHz, int channelCount, int encoding) {
        super("Unhandled format: " + sampleRateHz + " Hz, " + channelCount + " channels in encoding " + encoding);
    }
}
