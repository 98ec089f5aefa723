package unnamed;

public class o60 {
    /**
     * reader.l(false) is set before any read. Any exception, including the two byte checks, is
     * recorded on the directory instead of thrown, and fields read before it stay.
     */
    public void a(t20 reader, z20 metadata) {
        reader.l(false);
        x20 directory = new n60();
        metadata.a(directory);

        try {
            int identifier = reader.e();

            // The first byte must be 10 and the encoding byte 1, or reading stops there.
            if (identifier != 10)
                throw new c10("Invalid PCX identifier byte");

            directory.E(1, reader.e());
            identifier = reader.e();
            if (identifier != 1) {
                throw new c10("Invalid PCX encoding byte");
            } else {
                directory.E(2, reader.k());
                directory.E(3, reader.i());
                directory.E(4, reader.i());
                directory.E(5, reader.i());
                directory.E(6, reader.i());
                directory.E(7, reader.i());
                directory.E(8, reader.i());
                directory.x(9, reader.b(48));
                // Skips one byte between the 48-byte block and field 10.
                reader.m(1L);
                directory.E(10, reader.k());
                directory.E(11, reader.i());
                // Fields 12, 13 and 14 are stored only when non-zero.
                int type = reader.i();
                if (type != 0)
                    directory.E(12, type);

                int hscreenSize = reader.i();
                if (hscreenSize != 0)
                    directory.E(13, hscreenSize);

                type = reader.i();
                if (type != 0)
                    directory.E(14, type);
            }
        } catch (Exception exception) {
            directory.a("Exception reading PCX file metadata: " + exception.getMessage());
        }

    }
}
