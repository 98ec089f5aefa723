package unnamed;

import java.util.Collections;

/**
 * Reads JFXX extension segments (APP0 starting with "JFXX"): their extension code, which tells
 * the thumbnail's form.
 */
public class SegmentParser4 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APP0);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] segmentBytes : segments) {
            // "JFXX", a zero byte, then the extension code.
            if (segmentBytes.length >= 6 && segmentBytes[4] == 0
                    && new String(segmentBytes, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("JFXX")) {
                JfxxSegment directory = new JfxxSegment();
                metadata.addDirectory(directory);
                directory.setInt(0x0005, segmentBytes[5] & 0xFF);
            }
        }
    }
}
