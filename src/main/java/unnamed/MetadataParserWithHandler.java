package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class MetadataParserWithHandler {
    public static Metadata2 parseStream(InputStream is) throws IOException, MetadataException {
        Metadata2 metadata = new Metadata2();
        // RiffParser reports into a MetadataHandler that fills the returned Metadata2. Read and
        // parse errors propagate.
        new RiffParser().parse(new ByteStream(is), new MetadataHandler(metadata));
        return metadata;
    }
}
