package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The four-letter type of a PNG chunk.
 */
public final class ChunkType {

    /**
     * The image header, which comes first.
     */
    public static final ChunkType HEADER = new ChunkType("IHDR");
    /**
     * The image trailer, which comes last.
     */
    public static final ChunkType END = new ChunkType("IEND");

    /**
     * The types a PNG file may hold more than one of: image data, suggested palettes and text.
     */
    public static final String[] MULTIPLE_ALLOWED = {"IDAT", "sPLT", "iTXt", "tEXt", "zTXt"};

    public final byte[] bytes;

    public ChunkType(String identifier) {
        this(identifier.getBytes(StandardCharsets.US_ASCII));
    }

    public ChunkType(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException("PNG chunk type identifier must be four bytes in length");
        }
        for (byte b : bytes) {
            if (!((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z'))) {
                throw new IllegalArgumentException("PNG chunk type identifier may only contain alphabet characters");
            }
        }
        this.bytes = bytes;
    }

    public boolean allowsMultiple() {
        String identifier = toString();
        for (String multiple : MULTIPLE_ALLOWED) {
            if (multiple.equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Arrays.equals(bytes, ((ChunkType) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
