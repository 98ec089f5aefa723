/*
 * Parses a PNG stream into its chunks in file order and stops after the end chunk. A null set
 * keeps every chunk. Otherwise only the listed types are returned, although every chunk is still
 * read and checked for order.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PngChunkReader {

    public static final byte[] pngSignature = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    public Iterable<Chunk> readChunks(ByteReader reader, Set<ChunkType> chunks) throws PngFormatException, IOException {
        // PNG stores integers big-endian, so Motorola order must be set before the first
        // readInt32.
        reader.setMotorolaByteOrder(true);
        if (!Arrays.equals(pngSignature, reader.readBytes(pngSignature.length))) {
            throw new PngFormatException("PNG signature mismatch");
        }
        List<Chunk> out = new ArrayList<>();
        Set<ChunkType> seen = new HashSet<>();

        boolean endFound = false;
        boolean headerFound = false;

        while (!endFound) {
            int length = reader.readInt32();
            // readInt32 is signed, so a length with the top bit set comes back negative and is
            // rejected here.
            if (length < 0) {
                throw new PngFormatException(String.format("Invalid PNG chunk length %d", length));
            }
            ChunkType type = new ChunkType(reader.readBytes(4));
            boolean include = chunks == null || chunks.contains(type);
            byte[] bytes = reader.readBytes(length);
            // skip the CRC
            reader.skip(4L);
            // Duplicates are rejected only for included types, while seen records every type. Any
            // chunk that appears before the header throws, so the header must come first.
            if (include && seen.contains(type) && !type.allowsMultiple()) {
                throw new PngFormatException(String.format("Observed multiple instances of PNG chunk '%s', for which multiples are not allowed", type));
            } else if (type.equals(ChunkType.HEADER)) {
                headerFound = true;
            } else if (!headerFound) {
                throw new PngFormatException(String.format("First chunk should be '%s', but '%s' was observed", ChunkType.HEADER, type));
            }

            if (type.equals(ChunkType.END)) {
                endFound = true;
            }

            if (include) {
                out.add(new Chunk(type, bytes));
            }
            seen.add(type);
        }

        return out;
    }
}
