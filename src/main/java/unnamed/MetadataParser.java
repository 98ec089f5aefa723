package unnamed;

import java.io.InputStream;

public class MetadataParser {
    public static ExtractedMetadata parseStream(InputStream is) {
        // Returns a new ExtractedMetadata that GifReader fills from the stream.
        ExtractedMetadata metadata = new ExtractedMetadata();
        new GifReader().extract(new ByteStream(is), metadata);
        return metadata;
    }
}
