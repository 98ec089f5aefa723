package unnamed;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * The Exif tags of an image file, read by the platform's ExifInterface.
 */
public class ExifData extends ExifInterface {
    /**
     * @throws IOException when the file can't be read
     */
    public ExifData(String path) throws IOException {
        super(path);
    }
}
