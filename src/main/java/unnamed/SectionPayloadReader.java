package unnamed;

/**
 * Reads the complete sections of a transport stream's section data, such as the SCTE-35 splice
 * information.
 */
public interface SectionPayloadReader {

    /**
     * Creates the reader's tracks, with ids from {@code idGenerator}.
     */
    void a(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
            TsPayloadReader.TrackIdGenerator idGenerator);

    /**
     * Takes one complete section, from position zero up to the limit of {@code sectionData}.
     */
    void b(ByteSource sectionData);
}
