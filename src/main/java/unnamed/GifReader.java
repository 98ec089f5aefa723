package unnamed;

import java.io.IOException;

/**
 * Reads a GIF file's header: "GIF87a" or "GIF89a", then the logical screen's width and height,
 * little-endian 16-bit values.
 */
public class GifReader {
    public void extract(ByteReader reader, ExtractedMetadata metadata) {
        GifHeaderDirectory directory = new GifHeaderDirectory();
        metadata.addDirectory(directory);
        reader.setMotorolaByteOrder(false);
        try {
            String signature = new String(reader.readBytes(6), java.nio.charset.StandardCharsets.US_ASCII);
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
                directory.addError("Invalid GIF file signature");
                return;
            }
            directory.setInt(2, reader.readUInt16());
            directory.setInt(3, reader.readUInt16());
        } catch (IOException e) {
            directory.addError("Unable to read GIF header");
        }
    }
}
