/*
 * Reads a BMP file header and its DIB header from a ByteReader in little-endian order, storing
 * each field under an integer key in a BmpDirectory. The directory is added to metadata before any
 * read, so a bad signature, an unknown header size or a short read leaves it in place with the
 * error and whatever was stored before it.
 */
package unnamed;

import java.io.IOException;

/**
 * Decodes BMP file headers, including the BITMAPINFOHEADER and BITMAPCOREHEADER variants.
 */
public class BmpHeaderReader {
    public void parse(ByteReader reader, ExtractedMetadata metadata) {
        final DuckyBase directory = new BmpDirectory();
        metadata.addDirectory(directory);

        // BMP fields are little-endian, so Motorola (big-endian) order is turned off before the
        // first read.
        reader.setMotorolaByteOrder(false);

        try {
            int magicNumber = reader.readInt16();
            if (magicNumber != 0x4D42) {
                directory.addError("Invalid BMP magic number");
                return;
            }

            // Skips the rest of the 14-byte file header after the 2-byte signature.
            reader.skip(12);

            int headerSize = reader.readInt32();
            // The header size is kept under key -1 even when it is neither supported size.
            directory.setInt(-1, headerSize);

            // For 40 bytes, width goes to key 2 and height to key 1, then planes, bit count and
            // compression to keys 3 to 5; the image-size field is skipped and the next four fields
            // go to keys 6 to 9.
            if (headerSize == 40) {
                // BITMAPINFOHEADER
                directory.setInt(2, reader.readInt32());
                directory.setInt(1, reader.readInt32());
                directory.setInt(3, reader.readUInt16());
                directory.setInt(4, reader.readUInt16());
                directory.setInt(5, reader.readInt32());
                reader.skip(4);
                directory.setInt(6, reader.readInt32());
                directory.setInt(7, reader.readInt32());
                directory.setInt(8, reader.readInt32());
                directory.setInt(9, reader.readInt32());
            } else if (headerSize == 12) {
                // BITMAPCOREHEADER
                directory.setInt(2, reader.readUInt16());
                directory.setInt(1, reader.readUInt16());
                directory.setInt(3, reader.readUInt16());
                directory.setInt(4, reader.readUInt16());
            } else {
                directory.addError("Unexpected DIB header size: " + headerSize);
            }
        } catch (IOException e) {
            directory.addError("Unable to read BMP header");
        }
    }
}
