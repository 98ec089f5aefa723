/*
 * Collects the ICC profile from every matching APP2 segment into one byte buffer, in the order the
 * segments arrive, and reads its header fields into a single IccDirectory. readSegments strips
 * each segment's preamble and two chunk bytes and appends the rest. readProfile then reads the
 * header through uint32 and signature. No directory is added when no segment matches.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

/**
 * Reads the ICC colour profile that APP2 segments carry ("ICC_PROFILE", a zero byte, then the
 * chunk's number and the number of chunks): the chunks are joined in file order and the profile's
 * 128-byte header is read, big-endian: its size, colour management module, version, device
 * class, colour space, connection space, platform and rendering intent, and its tag count.
 */
public class SegmentParser7 implements Parser {
    public static final String PREAMBLE = "ICC_PROFILE";

    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APP2);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        // The preamble plus its zero byte take 12 bytes, so chunk data starts at offset 14.
        int preambleLength = PREAMBLE.length() + 1;
        ByteArrayOutputStream profile = null;
        for (byte[] bytes : segments) {
            // A segment must hold the preamble and both chunk bytes; one of exactly 14 bytes adds
            // no data but still starts the profile.
            if (bytes.length < preambleLength + 2
                    || !new String(bytes, 0, PREAMBLE.length(), StandardCharsets.US_ASCII).equals(PREAMBLE)) {
                continue;
            }
            // Created lazily so that profile stays null when no segment matched, and then no
            // directory is added.
            if (profile == null) {
                profile = new ByteArrayOutputStream();
            }
            // Two bytes after the preamble number the chunks; the data follows them.
            profile.write(bytes, preambleLength + 2, bytes.length - preambleLength - 2);
        }
        if (profile != null) {
            readProfile(profile.toByteArray(), metadata);
        }
    }

    public void readProfile(byte[] data, ExtractedMetadata metadata) {
        IccDirectory directory = new IccDirectory();
        metadata.addDirectory(directory);
        // 132 bytes cover the 128-byte header plus the 4-byte tag count at offset 128, the last
        // field read.
        if (data.length < 132) {
            directory.addError("ICC profile is shorter than its header: " + data.length + " bytes");
            return;
        }
        directory.setLong(IccDirectory.TAG_PROFILE_SIZE, uint32(data, 0));
        directory.setString(IccDirectory.TAG_CMM_TYPE, signature(data, 4));
        // Major version, then minor and bug-fix versions in the two nibbles of the next byte.
        directory.setString(IccDirectory.TAG_PROFILE_VERSION,
                (data[8] & 0xFF) + "." + ((data[9] & 0xF0) >> 4) + "." + (data[9] & 0x0F));
        directory.setString(IccDirectory.TAG_PROFILE_CLASS, signature(data, 12));
        directory.setString(IccDirectory.TAG_COLOR_SPACE, signature(data, 16));
        directory.setString(IccDirectory.TAG_PROFILE_CONNECTION_SPACE, signature(data, 20));
        // A wrong signature is recorded, but the remaining fields are still read.
        if (!signature(data, 36).equals("acsp")) {
            directory.addError("ICC profile has no 'acsp' signature");
        }
        directory.setString(IccDirectory.TAG_PLATFORM, signature(data, 40));
        // Stored as the raw number at offset 64.
        directory.setLong(IccDirectory.TAG_RENDERING_INTENT, uint32(data, 64));
        directory.setLong(IccDirectory.TAG_TAG_COUNT, uint32(data, 128));
    }

    /**
     * Reads a big-endian unsigned 32-bit value. The top byte is widened to long before shifting,
     * so values from 2^31 up stay positive; for example, FF 00 00 01 gives 4278190081.
     */
    public static long uint32(byte[] data, int offset) {
        return ((long) (data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    /**
     * Reads four bytes as ASCII and trims them, so a space-padded code such as "RGB " becomes
     * "RGB".
     */
    public static String signature(byte[] data, int offset) {
        return new String(data, offset, 4, StandardCharsets.US_ASCII).trim();
    }

    /**
     * Each tag number equals its field's byte offset in the profile header.
     */
    public static class IccDirectory extends DuckyBase {
        public static final int TAG_PROFILE_SIZE = 0;
        public static final int TAG_CMM_TYPE = 4;
        public static final int TAG_PROFILE_VERSION = 8;
        public static final int TAG_PROFILE_CLASS = 12;
        public static final int TAG_COLOR_SPACE = 16;
        public static final int TAG_PROFILE_CONNECTION_SPACE = 20;
        public static final int TAG_PLATFORM = 40;
        public static final int TAG_RENDERING_INTENT = 64;
        public static final int TAG_TAG_COUNT = 128;

        public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

        static {
            TAG_NAMES.put(TAG_PROFILE_SIZE, "Profile Size");
            TAG_NAMES.put(TAG_CMM_TYPE, "CMM Type");
            TAG_NAMES.put(TAG_PROFILE_VERSION, "Version");
            TAG_NAMES.put(TAG_PROFILE_CLASS, "Class");
            TAG_NAMES.put(TAG_COLOR_SPACE, "Color space");
            TAG_NAMES.put(TAG_PROFILE_CONNECTION_SPACE, "Profile Connection Space");
            TAG_NAMES.put(TAG_PLATFORM, "Primary Platform");
            TAG_NAMES.put(TAG_RENDERING_INTENT, "Rendering Intent");
            TAG_NAMES.put(TAG_TAG_COUNT, "Tag Count");
        }

        public IccDirectory() {
            setDescriptor(new BaseTagDescriptor<>(this));
        }

        @Override public HashMap<Integer, String> getTagNameMap() {
            return TAG_NAMES;
        }

        @Override public String getName() {
            return "ICC Profile";
        }
    }
}
