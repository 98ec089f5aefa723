package unnamed;

import java.io.IOException;

/**
 * Reads the image resources section of a PSD file, which holds the same resource blocks as
 * Photoshop's JPEG segments.
 */
public class LayerReader {
    public void readLayers(ByteReader reader, int length, ExtractedMetadata metadata) throws IOException {
        byte[] bytes = reader.readBytes(length);
        new SegmentParser8().readResources(bytes, 0, bytes.length, metadata);
    }
}
