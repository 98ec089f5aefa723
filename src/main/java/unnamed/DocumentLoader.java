/*
 * Reads TIFF-structured data from the reader, starting at offset zero, and returns the metadata
 * the handler collected into a fresh container.
 */
package unnamed;

import java.io.IOException;

public class DocumentLoader {
    public static ExtractedMetadata load(RandomAccessReader reader) throws IOException, TiffProcessingException {
        ExtractedMetadata metadata = new ExtractedMetadata();
        TiffMetadataHandler handler = new TiffMetadataHandler(metadata, false, null);
        new TiffReader().read(reader, handler, 0);
        return metadata;
    }
}
