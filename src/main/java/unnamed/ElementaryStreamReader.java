package unnamed;

/**
 * Reads the samples of one elementary stream from the payloads of its packets.
 */
public interface ElementaryStreamReader {

    /**
     * Drops any partly read data, as after a seek.
     */
    void seek();

    /**
     * Creates the reader's tracks, with ids from {@code idGenerator}.
     */
    void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator);

    /**
     * Called when a packet starts.
     *
     * @param pesTimeUs The packet's time, in microseconds.
     * @param flags Flags of the packet; 4 marks a data alignment indicator.
     */
    void packetStarted(long pesTimeUs, int flags);

    /**
     * Takes payload data of the current packet.
     */
    void consume(ByteSource data) throws MediaParseException;

    /**
     * Called when the current packet ends.
     */
    void packetFinished();
}
