package unnamed;

/**
 * Reads metadata from JPEG segments of the types it names.
 */
public interface Parser {
    Iterable<JpegSegmentType> getSegmentTypes();

    /**
     * @param segments the bodies of the segments of segmentType, in file order
     */
    void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType);
}
