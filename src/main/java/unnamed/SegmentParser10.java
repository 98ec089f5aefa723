package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Reads IPTC data (APPD segments that start with the record marker 0x1C): the captions,
 * keywords, credits and dates that news and stock photos carry. Each dataset is a marker, a
 * record number, a dataset number, a 16-bit big-endian length and the text; a dataset that
 * repeats, such as the keywords, is kept as an array.
 */
public class SegmentParser10 implements Parser {
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APPD);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        for (byte[] bytes : segments) {
            if (bytes.length > 0 && bytes[0] == 0x1C) {
                readIptc(bytes, metadata);
            }
        }
    }

    /**
     * Also used for the IPTC block inside Photoshop's resources.
     */
    public void readIptc(byte[] bytes, ExtractedMetadata metadata) {
        IptcDirectory directory = new IptcDirectory();
        metadata.addDirectory(directory);
        Charset charset = StandardCharsets.ISO_8859_1;
        int pos = 0;
        while (pos < bytes.length) {
            if (bytes[pos] != 0x1C) {
                // Padding after the last dataset ends the data.
                if (bytes[pos] != 0) {
                    directory.addError("Invalid IPTC tag marker at offset " + pos);
                }
                break;
            }
            if (pos + 5 > bytes.length) {
                directory.addError("IPTC data ended inside a dataset header");
                break;
            }
            int record = bytes[pos + 1] & 0xFF;
            int dataset = bytes[pos + 2] & 0xFF;
            int length = ((bytes[pos + 3] & 0xFF) << 8) | (bytes[pos + 4] & 0xFF);
            pos += 5;
            if ((length & 0x8000) != 0 || pos + length > bytes.length) {
                directory.addError("IPTC dataset " + record + ":" + dataset + " is longer than the data");
                break;
            }
            int tag = (record << 8) | dataset;
            if (tag == IptcDirectory.TAG_CODED_CHARACTER_SET) {
                // ESC % G declares UTF-8 for the text that follows.
                if (length >= 3 && bytes[pos] == 0x1B && bytes[pos + 1] == '%' && bytes[pos + 2] == 'G') {
                    charset = StandardCharsets.UTF_8;
                }
            } else if (record == 2 && dataset != 0) {
                String text = new String(bytes, pos, length, charset);
                Object existing = directory.getObject(tag);
                if (existing instanceof String[]) {
                    String[] values = Arrays.copyOf((String[]) existing, ((String[]) existing).length + 1);
                    values[values.length - 1] = text;
                    directory.setObject(tag, values);
                } else if (existing instanceof String) {
                    directory.setObject(tag, new String[]{(String) existing, text});
                } else {
                    directory.setString(tag, text);
                }
            }
            pos += length;
        }
    }

    public static class IptcDirectory extends DuckyBase {
        public static final int TAG_CODED_CHARACTER_SET = 0x015A;

        public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

        static {
            TAG_NAMES.put(0x0205, "Object Name");
            TAG_NAMES.put(0x0219, "Keywords");
            TAG_NAMES.put(0x0237, "Date Created");
            TAG_NAMES.put(0x023C, "Time Created");
            TAG_NAMES.put(0x0250, "By-line");
            TAG_NAMES.put(0x025A, "City");
            TAG_NAMES.put(0x0265, "Country/Primary Location Name");
            TAG_NAMES.put(0x0269, "Headline");
            TAG_NAMES.put(0x026E, "Credit");
            TAG_NAMES.put(0x0274, "Copyright Notice");
            TAG_NAMES.put(0x0278, "Caption/Abstract");
        }

        public IptcDirectory() {
            setDescriptor(new BaseTagDescriptor<>(this));
        }

        @Override public HashMap<Integer, String> getTagNameMap() {
            return TAG_NAMES;
        }

        @Override public String getName() {
            return "IPTC";
        }
    }
}
