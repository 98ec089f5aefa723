package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

/**
 * Reads the image resources that Photoshop keeps in APPD segments ("Photoshop 3.0" and a zero
 * byte). Each resource is "8BIM", a 16-bit id, a Pascal name padded to an even length, a 32-bit
 * size and the data padded to an even length; all big-endian. Each resource's data is kept under
 * its id, and the IPTC resource is read as IPTC data.
 */
public class SegmentParser8 implements Parser {
    public static final String PREAMBLE = "Photoshop 3.0";
    public static final int TAG_IPTC = 0x0404;

    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APPD);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        int preambleLength = PREAMBLE.length() + 1;
        for (byte[] bytes : segments) {
            if (bytes.length < preambleLength
                    || !new String(bytes, 0, PREAMBLE.length(), StandardCharsets.US_ASCII).equals(PREAMBLE)) {
                continue;
            }
            readResources(bytes, preambleLength, bytes.length, metadata);
        }
    }

    /**
     * Reads the resources in bytes from start to end; also used for the image resources section
     * of PSD files.
     */
    public void readResources(byte[] bytes, int start, int end, ExtractedMetadata metadata) {
        PhotoshopDirectory directory = new PhotoshopDirectory();
        metadata.addDirectory(directory);
        int pos = start;
        while (pos + 4 <= end) {
            if (!new String(bytes, pos, 4, StandardCharsets.US_ASCII).equals("8BIM")) {
                directory.addError("Invalid image resource signature at offset " + pos);
                break;
            }
            pos += 4;
            if (pos + 3 > end) {
                directory.addError("Image resource data ended inside a header");
                break;
            }
            int id = ((bytes[pos] & 0xFF) << 8) | (bytes[pos + 1] & 0xFF);
            pos += 2;
            int nameLength = bytes[pos] & 0xFF;
            // The length byte and the name together take an even number of bytes.
            pos += 1 + nameLength + ((1 + nameLength) % 2);
            if (pos + 4 > end) {
                directory.addError("Image resource data ended inside a header");
                break;
            }
            long size = ((long) (bytes[pos] & 0xFF) << 24) | ((bytes[pos + 1] & 0xFF) << 16)
                    | ((bytes[pos + 2] & 0xFF) << 8) | (bytes[pos + 3] & 0xFF);
            pos += 4;
            if (pos + size > end) {
                directory.addError("Image resource 0x" + Integer.toHexString(id) + " is longer than the data");
                break;
            }
            byte[] data = new byte[(int) size];
            System.arraycopy(bytes, pos, data, 0, data.length);
            directory.setByteArray(id, data);
            if (id == TAG_IPTC) {
                new SegmentParser10().readIptc(data, metadata);
            }
            pos += data.length + (data.length % 2);
        }
    }

    public static class PhotoshopDirectory extends DuckyBase {
        public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

        static {
            TAG_NAMES.put(0x03ED, "Resolution Info");
            TAG_NAMES.put(TAG_IPTC, "IPTC-NAA Record");
            TAG_NAMES.put(0x040C, "Thumbnail Data");
            TAG_NAMES.put(0x040F, "ICC Profile Bytes");
            TAG_NAMES.put(0x0422, "EXIF Data 1");
            TAG_NAMES.put(0x0424, "XMP Data");
        }

        public PhotoshopDirectory() {
            setDescriptor(new BaseTagDescriptor<>(this));
        }

        @Override public HashMap<Integer, String> getTagNameMap() {
            return TAG_NAMES;
        }

        @Override public String getName() {
            return "Photoshop";
        }
    }
}
