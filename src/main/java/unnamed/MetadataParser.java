package unnamed;

import java.io.InputStream;

public class MetadataParser {
    public static Metadata2 parseStream(InputStream is) {
        // Returns a new Metadata2 that MetadataReader2 fills from the stream.
        Metadata2 metadata = new Metadata2();
        new MetadataReader2().extract(new ByteStream(is), metadata);
        return metadata;
    }
}
