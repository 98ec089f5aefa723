package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class MetadataParserWithHandler {
    public static ExtractedMetadata parseStream(InputStream is) throws IOException, MetadataException {
        ExtractedMetadata metadata = new ExtractedMetadata();
        // RiffParser reports into a MetadataHandler that fills the returned ExtractedMetadata. Read and
        // parse errors propagate.
        new RiffParser().parse(new ByteStream(is), new MetadataHandler(metadata));
        return metadata;
    }
}
