package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

/**
 * Reads JFIF segments (APP0 starting with "JFIF" and a zero byte): the version, the unit and the
 * horizontal and vertical density, and the size of the thumbnail that may follow.
 */
public class SegmentParser3 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APP0);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] bytes : segments) {
            if (bytes.length < 14 || bytes[4] != 0
                    || !new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("JFIF")) {
                continue;
            }
            JfifDirectory directory = new JfifDirectory();
            metadata.addDirectory(directory);
            // Version as major * 256 + minor, then the unit (0 none, 1 dots per inch, 2 per cm),
            // the two 16-bit big-endian densities and the thumbnail's width and height.
            directory.setInt(JfifDirectory.TAG_VERSION, ((bytes[5] & 0xFF) << 8) | (bytes[6] & 0xFF));
            directory.setInt(JfifDirectory.TAG_UNITS, bytes[7] & 0xFF);
            directory.setInt(JfifDirectory.TAG_RESX, ((bytes[8] & 0xFF) << 8) | (bytes[9] & 0xFF));
            directory.setInt(JfifDirectory.TAG_RESY, ((bytes[10] & 0xFF) << 8) | (bytes[11] & 0xFF));
            directory.setInt(JfifDirectory.TAG_THUMB_WIDTH, bytes[12] & 0xFF);
            directory.setInt(JfifDirectory.TAG_THUMB_HEIGHT, bytes[13] & 0xFF);
        }
    }

    public static class JfifDirectory extends DuckyBase {
        public static final int TAG_VERSION = 5;
        public static final int TAG_UNITS = 7;
        public static final int TAG_RESX = 8;
        public static final int TAG_RESY = 10;
        public static final int TAG_THUMB_WIDTH = 12;
        public static final int TAG_THUMB_HEIGHT = 13;

        public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

        static {
            TAG_NAMES.put(TAG_VERSION, "Version");
            TAG_NAMES.put(TAG_UNITS, "Resolution Units");
            TAG_NAMES.put(TAG_RESX, "X Resolution");
            TAG_NAMES.put(TAG_RESY, "Y Resolution");
            TAG_NAMES.put(TAG_THUMB_WIDTH, "Thumbnail Width Pixels");
            TAG_NAMES.put(TAG_THUMB_HEIGHT, "Thumbnail Height Pixels");
        }

        public JfifDirectory() {
            setDescriptor(new BaseTagDescriptor<>(this));
        }

        @Override public HashMap<Integer, String> getTagNameMap() {
            return TAG_NAMES;
        }

        @Override public String getName() {
            return "JFIF";
        }
    }
}
