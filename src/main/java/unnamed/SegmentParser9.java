package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Reads the "Ducky" segment (APPC) that image editors write when saving for the web: the
 * quality setting, a comment and a copyright text.
 */
public class SegmentParser9 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APPC);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] bytes : segments) {
            if (bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.US_ASCII).equals("Ducky")) {
                continue;
            }
            DuckyMetadata directory = new DuckyMetadata();
            metadata.addDirectory(directory);
            // After the name come entries of a 16-bit tag and a 16-bit length, big-endian; tag 0
            // ends the list.
            int pos = 5;
            while (true) {
                if (pos + 2 > bytes.length) {
                    directory.addError("Ducky segment ended without its end tag");
                    break;
                }
                int tag = ((bytes[pos] & 0xFF) << 8) | (bytes[pos + 1] & 0xFF);
                pos += 2;
                if (tag == 0) {
                    break;
                }
                if (pos + 2 > bytes.length) {
                    directory.addError("Ducky segment ended inside an entry");
                    break;
                }
                int length = ((bytes[pos] & 0xFF) << 8) | (bytes[pos + 1] & 0xFF);
                pos += 2;
                if (pos + length > bytes.length) {
                    directory.addError("Ducky entry runs past the end of the segment");
                    break;
                }
                if (tag == 1 && length == 4) {
                    // Quality, as a 32-bit number.
                    directory.setInt(tag, ((bytes[pos] & 0xFF) << 24) | ((bytes[pos + 1] & 0xFF) << 16)
                            | ((bytes[pos + 2] & 0xFF) << 8) | (bytes[pos + 3] & 0xFF));
                } else if ((tag == 2 || tag == 3) && length >= 4) {
                    // Comment and copyright: a 32-bit count, then UTF-16 big-endian text.
                    directory.setString(tag, new String(bytes, pos + 4, length - 4, StandardCharsets.UTF_16BE));
                } else {
                    directory.setByteArray(tag, java.util.Arrays.copyOfRange(bytes, pos, pos + length));
                }
                pos += length;
            }
        }
    }
}
