package unnamed;

/**
 * Reads the payload of one elementary stream of an MPEG transport stream.
 */
public interface TsPayloadReader {

    /**
     * Creates the reader's tracks, with ids from idGenerator.
     */
    void a(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator idGenerator);

    /**
     * Consumes payload data; flags tell whether a payload unit starts here.
     */
    void b(ByteSource data, int flags);

    /**
     * Called when the stream is seeked: drops any partial data.
     */
    void seek();

    /**
     * Hands out track ids, each one increment past the last, with the id as format id.
     */
    final class TrackIdGenerator {

        public final int firstTrackId;
        public final int trackIdIncrement;
        public int trackId = Integer.MIN_VALUE;
        public String formatId;

        public TrackIdGenerator(int firstTrackId, int trackIdIncrement) {
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
            formatId = String.valueOf(trackId);
        }

        public int getTrackId() {
            maybeThrowUninitialized();
            return trackId;
        }

        public String getFormatId() {
            maybeThrowUninitialized();
            return formatId;
        }

        public void maybeThrowUninitialized() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
            }
        }
    }
}
