package unnamed;

import java.util.Collections;

/**
 * Reads JPEG comment (COM) segments, one JpegCommentDirectory each.
 */
public class SegmentParser2 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.COM);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] segmentBytes : segments) {
            JpegCommentDirectory directory = new JpegCommentDirectory();
            metadata.addDirectory(directory);
            // The comment is the whole segment body; JPEG gives it no character set, so each byte
            // is taken as one ISO-8859-1 character.
            directory.setString(0, new String(segmentBytes, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    }
}
