package unnamed;

import java.io.InputStream;

/**
 * 用来读取指定流里面的元数据。
 */
public class ResourceParser {

    /**
     * 读取指定流里面的信息到 Metadata 里。
     *
     * @param inputStream InputStream
     * @return Metadata
     */
    public static ExtractedMetadata parse(InputStream inputStream) {
        // The reader fills this object in place through the byte stream, and it is then returned.
        ExtractedMetadata metadata = new ExtractedMetadata();
        new PcxMetadataReader().readMetadata(new ByteStream(inputStream), metadata);
        return metadata;
    }
}
