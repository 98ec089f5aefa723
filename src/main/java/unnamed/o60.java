package unnamed;

public class o60 {
    /**
     * reader.l(false) is set before any read. Any exception, including the two byte checks, is
     * recorded on the directory instead of thrown, and fields read before it stay.
     */
    public void a(ByteReader reader, Metadata2 metadata) {
        reader.l(false);
        DuckyBase directory = new n60();
        metadata.addDirectory(directory);

        try {
            int identifier = reader.e();

            // The first byte must be 10 and the encoding byte 1, or reading stops there.
            if (identifier != 10)
                throw new c10("Invalid PCX identifier byte");

            directory.setInt(1, reader.e());
            identifier = reader.e();
            if (identifier != 1) {
                throw new c10("Invalid PCX encoding byte");
            } else {
                directory.setInt(2, reader.k());
                directory.setInt(3, reader.i());
                directory.setInt(4, reader.i());
                directory.setInt(5, reader.i());
                directory.setInt(6, reader.i());
                directory.setInt(7, reader.i());
                directory.setInt(8, reader.i());
                directory.setByteArray(9, reader.b(48));
                // Skips one byte between the 48-byte block and field 10.
                reader.m(1L);
                directory.setInt(10, reader.k());
                directory.setInt(11, reader.i());
                // Fields 12, 13 and 14 are stored only when non-zero.
                int type = reader.i();
                if (type != 0)
                    directory.setInt(12, type);

                int hscreenSize = reader.i();
                if (hscreenSize != 0)
                    directory.setInt(13, hscreenSize);

                type = reader.i();
                if (type != 0)
                    directory.setInt(14, type);
            }
        } catch (Exception exception) {
            directory.addError("Exception reading PCX file metadata: " + exception.getMessage());
        }

    }
}
