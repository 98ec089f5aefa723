/*
 * Reads the fixed-size PCX header at the reader's position into a PcxDirectory. The directory is
 * added to metadata before any read, so it is present even when reading fails. Fields are read in
 * header order and stored under tags 1 to 14.
 */
package unnamed;

public class PcxMetadataReader {
    /**
     * reader.setMotorolaByteOrder(false) is set before any read. Any exception, including the two byte checks, is
     * recorded on the directory instead of thrown, and fields read before it stay.
     */
    public void readMetadata(ByteReader reader, ExtractedMetadata metadata) {
        // PCX header words are little-endian.
        reader.setMotorolaByteOrder(false);
        DuckyBase directory = new PcxDirectory();
        metadata.addDirectory(directory);

        try {
            int identifier = reader.readByte();

            if (identifier != 10)
                throw new ImageProcessingException("Invalid PCX identifier byte");

            directory.setInt(1, reader.readByte());
            // The encoding byte is checked, not stored; 1 is the only value accepted.
            identifier = reader.readByte();
            if (identifier != 1) {
                throw new ImageProcessingException("Invalid PCX encoding byte");
            } else {
                directory.setInt(2, reader.readUInt8());
                directory.setInt(3, reader.readUInt16());
                directory.setInt(4, reader.readUInt16());
                directory.setInt(5, reader.readUInt16());
                directory.setInt(6, reader.readUInt16());
                directory.setInt(7, reader.readUInt16());
                directory.setInt(8, reader.readUInt16());
                directory.setByteArray(9, reader.readBytes(48));
                // Skips the reserved byte between the palette and the plane count.
                reader.skip(1L);
                directory.setInt(10, reader.readUInt8());
                directory.setInt(11, reader.readUInt16());
                int type = reader.readUInt16();
                // A zero palette type or screen size leaves its tag unset, so a missing tag means
                // zero.
                if (type != 0)
                    directory.setInt(12, type);

                int hscreenSize = reader.readUInt16();
                if (hscreenSize != 0)
                    directory.setInt(13, hscreenSize);

                type = reader.readUInt16();
                if (type != 0)
                    directory.setInt(14, type);
            }
        } catch (Exception exception) {
            // Only the message is kept, not the exception's type.
            directory.addError("Exception reading PCX file metadata: " + exception.getMessage());
        }

    }
}
