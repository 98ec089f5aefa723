package unnamed;

import java.io.IOException;

public class DocumentLoader {
    public static Metadata2 load(DataReader reader) throws IOException, ReadException {
        Metadata2 metadata = new Metadata2();
        MetadataHandler handler = new MetadataHandler(metadata, false, null);
        // The handler writes into metadata, so it holds the parse result.
        new MetadataParser().parse(reader, handler, 0);
        return metadata;
    }
}
