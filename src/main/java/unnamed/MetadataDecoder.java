package unnamed;

/**
 * Decodes the metadata held in a sample.
 */
public interface MetadataDecoder {

    /**
     * Returns the metadata in {@code inputBuffer}'s data, or null if it holds none that can be read.
     */
    Metadata decode(TimedTask inputBuffer);
}
