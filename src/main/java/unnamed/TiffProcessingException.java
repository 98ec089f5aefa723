package unnamed;

/**
 * TIFF data, such as an Exif block, whose header or directories can't be read.
 */
public class TiffProcessingException extends MetadataException {
    public TiffProcessingException(String message) {
        super(message);
    }
}
