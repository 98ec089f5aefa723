package unnamed;

/**
 * Reads the payloads of the tags of one track into its {@link TrackOutput}.
 */
public abstract class TagPayloadReader {

    /**
     * Thrown when a tag holds a format that the reader does not support.
     */
    public static final class UnsupportedFormatException extends MediaParseException {

        public UnsupportedFormatException(String msg) {
            super(msg);
        }
    }

    public final TrackOutput output;

    public TagPayloadReader(TrackOutput output) {
        this.output = output;
    }

    /**
     * Reads the header of a tag.
     *
     * @return Whether the payload that follows should be read.
     */
    public abstract boolean parseHeader(ByteSource data) throws MediaParseException;

    /**
     * Reads the payload of a tag.
     *
     * @return Whether a sample was written.
     */
    public abstract boolean parsePayload(ByteSource data, long timeUs) throws MediaParseException;
}
