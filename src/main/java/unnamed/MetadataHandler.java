package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Takes the chunks of a WebP file from RiffParser: c accepts the "WEBP" form, b picks the chunks
 * to read, and a reads one. VP8X, VP8L and "VP8 " give the size (and, for VP8X, alpha and
 * animation); EXIF, XMP and ICCP are read as in JPEG files.
 */
public class MetadataHandler {
    public final ExtractedMetadata metadata;

    public MetadataHandler(ExtractedMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Whether the RIFF form type is read.
     */
    public boolean c(String fourCc) {
        return fourCc.equals("WEBP");
    }

    /**
     * Whether a chunk is read; others are skipped.
     */
    public boolean b(String fourCc) {
        return fourCc.equals("VP8X") || fourCc.equals("VP8L") || fourCc.equals("VP8 ")
                || fourCc.equals("EXIF") || fourCc.equals("ICCP") || fourCc.equals("XMP ");
    }

    /**
     * Reads one chunk's payload.
     */
    public void a(String fourCc, byte[] payload) {
        switch (fourCc) {
            case "EXIF":
                // Some writers keep the JPEG segment's "Exif" prefix in the chunk.
                int offset = payload.length >= 6 && new String(payload, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0") ? 6 : 0;
                new ExifSegmentReader().processTiffAtOffset(new ByteArraySource(payload), metadata, offset);
                break;
            case "ICCP":
                new SegmentParser7().readProfile(payload, metadata);
                break;
            case "XMP ":
                new SegmentParser6().readXmp(payload, 0, payload.length, metadata);
                break;
            case "VP8X":
                if (payload.length >= 10) {
                    WebpDirectory directory = new WebpDirectory();
                    metadata.addDirectory(directory);
                    // Flags, three reserved bytes, then width - 1 and height - 1 as 24-bit
                    // little-endian values.
                    directory.setInt(2, uint24(payload, 4) + 1);
                    directory.setInt(1, uint24(payload, 7) + 1);
                    directory.setObject(3, (payload[0] & 0x10) != 0);
                    directory.setObject(4, (payload[0] & 0x02) != 0);
                }
                break;
            case "VP8L":
                // Signature 0x2F, then 14 bits of width - 1 and 14 of height - 1, little-endian.
                if (payload.length >= 5 && payload[0] == 0x2F && metadata.getDirectory(WebpDirectory.class) == null) {
                    int bits = (payload[1] & 0xFF) | ((payload[2] & 0xFF) << 8) | ((payload[3] & 0xFF) << 16)
                            | ((payload[4] & 0xFF) << 24);
                    WebpDirectory directory = new WebpDirectory();
                    metadata.addDirectory(directory);
                    directory.setInt(2, (bits & 0x3FFF) + 1);
                    directory.setInt(1, ((bits >> 14) & 0x3FFF) + 1);
                }
                break;
            case "VP8 ":
                // A key frame: 3 bytes of frame tag, the start code 9D 01 2A, then 14-bit width
                // and height, little-endian.
                if (payload.length >= 10 && (payload[3] & 0xFF) == 0x9D && (payload[4] & 0xFF) == 0x01
                        && (payload[5] & 0xFF) == 0x2A && metadata.getDirectory(WebpDirectory.class) == null) {
                    WebpDirectory directory = new WebpDirectory();
                    metadata.addDirectory(directory);
                    directory.setInt(2, ((payload[6] & 0xFF) | ((payload[7] & 0xFF) << 8)) & 0x3FFF);
                    directory.setInt(1, ((payload[8] & 0xFF) | ((payload[9] & 0xFF) << 8)) & 0x3FFF);
                }
                break;
            default:
                break;
        }
    }

    public static int uint24(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 2] & 0xFF) << 16);
    }
}
