/*
 * Turns each start-of-frame segment into its own JPEG directory, with the height under tag 1 and
 * the width under tag 3, or an error when the segment is too short.
 */
package unnamed;

import java.util.Arrays;

/**
 * Reads the start-of-frame segments (SOF0 to SOF15): the image's height and width, each a
 * big-endian 16-bit value after the one-byte sample precision.
 */
public class SegmentParser1 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Arrays.asList(JpegSegmentType.SOF0, JpegSegmentType.SOF1, JpegSegmentType.SOF2,
                JpegSegmentType.SOF3, JpegSegmentType.SOF5, JpegSegmentType.SOF6, JpegSegmentType.SOF7,
                JpegSegmentType.SOF9, JpegSegmentType.SOF10, JpegSegmentType.SOF11, JpegSegmentType.SOF13,
                JpegSegmentType.SOF14, JpegSegmentType.SOF15);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] bytes : segments) {
            JpegDirectory directory = new JpegDirectory();
            metadata.addDirectory(directory);
            // Five bytes reach the width's low byte, since precision is at 0, height at 1-2 and
            // width at 3-4. A short segment still keeps its directory so that the error is
            // reported.
            if (bytes.length < 5) {
                directory.addError("Frame header is too short: " + bytes.length + " bytes");
                continue;
            }
            // Tag numbers match the byte offsets; for example, bytes 0x01 0xE0 give a height of
            // 480.
            directory.setInt(1, ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF));
            directory.setInt(3, ((bytes[3] & 0xFF) << 8) | (bytes[4] & 0xFF));
        }
    }
}
