package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the segments of a JPEG stream up to the start of the image data, keeping the bodies of
 * the wanted types and skipping the others.
 */
public final class JpegSegmentReader {
    private JpegSegmentReader() {
    }

    /**
     * @param segmentTypes the types to keep, or null to keep all
     */
    public static JpegMetadata readSegments(ByteReader reader, Set<JpegSegmentType> segmentTypes)
            throws JpegException, IOException {
        int magic = readUInt16(reader);
        if (magic != 0xFFD8) {
            throw new JpegException("JPEG data is expected to begin with 0xFFD8 not 0x" + Integer.toHexString(magic));
        }

        Set<Byte> wanted = null;
        if (segmentTypes != null) {
            wanted = new HashSet<>();
            for (JpegSegmentType type : segmentTypes) {
                wanted.add(type.byteValue);
            }
        }

        JpegMetadata metadata = new JpegMetadata();
        while (true) {
            int header = readUInt8(reader);
            int segmentType = readUInt8(reader);
            // Fill bytes (0xFF runs) and stray zero bytes may stand between segments.
            while (header != 0xFF || segmentType == 0xFF || segmentType == 0) {
                header = segmentType;
                segmentType = readUInt8(reader);
            }
            // Start of scan: the compressed image data follows, with no more metadata before it.
            if (segmentType == 0xDA) {
                return metadata;
            }
            // End of image.
            if (segmentType == 0xD9) {
                return metadata;
            }
            // Restart markers and TEM stand alone, with no length.
            if ((segmentType >= 0xD0 && segmentType <= 0xD7) || segmentType == 0x01) {
                continue;
            }

            int length = readUInt16(reader) - 2;
            if (length < 0) {
                throw new JpegException("JPEG segment size would be less than zero");
            }
            byte typeByte = (byte) segmentType;
            if (wanted == null || wanted.contains(typeByte)) {
                metadata.addSegment(typeByte, reader.readBytes(length));
            } else if (!reader.trySkipBytes(length)) {
                // The stream ended inside a skipped segment.
                return metadata;
            }
        }
    }

    private static int readUInt8(ByteReader reader) throws IOException {
        return reader.readByte() & 0xFF;
    }

    private static int readUInt16(ByteReader reader) throws IOException {
        return (readUInt8(reader) << 8) | readUInt8(reader);
    }
}
