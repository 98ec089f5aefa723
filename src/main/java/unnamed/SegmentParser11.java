package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Reads Adobe's APPE segment: the DCT encoder version, two flag words and the colour transform,
 * which tells how to read the components (RGB or CMYK, YCbCr, YCCK).
 */
public class SegmentParser11 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APPE);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] bytes : segments) {
            if (bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.US_ASCII).equals("Adobe")) {
                continue;
            }
            AdobeJpegDirectory directory = new AdobeJpegDirectory();
            metadata.addDirectory(directory);
            // "Adobe", then three big-endian 16-bit words and one byte: 12 bytes in all.
            if (bytes.length != 12) {
                directory.addError(String.format("Adobe JPEG data is expected to be 12 bytes long, not %d.", bytes.length));
                continue;
            }
            directory.setInt(0, ((bytes[5] & 0xFF) << 8) | (bytes[6] & 0xFF));
            directory.setInt(1, ((bytes[7] & 0xFF) << 8) | (bytes[8] & 0xFF));
            directory.setInt(2, ((bytes[9] & 0xFF) << 8) | (bytes[10] & 0xFF));
            directory.setInt(3, bytes[11] & 0xFF);
        }
    }
}
