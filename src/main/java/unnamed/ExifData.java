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

    /**
     * Latitude and longitude in degrees, or null when the file has no valid position.
     */
    public double[] getLatLong() {
        float[] position = new float[2];
        return getLatLong(position) ? new double[]{position[0], position[1]} : null;
    }
}
