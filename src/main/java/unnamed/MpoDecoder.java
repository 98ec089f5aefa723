package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an MPO file (several JPEG images stored one after the other, as stereo and multi-angle
 * cameras write them) into its images, and decodes each on demand.
 */
public class MpoDecoder implements FrameSource {
    public final byte[] data;
    /**
     * Start offset and length of each image within data, in file order.
     */
    public final List<int[]> frames = new ArrayList<>();
    public final int width;
    public final int height;

    /**
     * @throws IOException when data holds no complete JPEG image
     */
    public MpoDecoder(byte[] data) throws IOException {
        this.data = data;
        int start = findImageStart(0);
        while (start >= 0) {
            int end = findImageEnd(start);
            if (end < 0) {
                break;
            }
            frames.add(new int[]{start, end - start});
            start = findImageStart(end);
        }
        if (frames.isEmpty()) {
            throw new IOException("No JPEG image in MPO data");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        int[] first = frames.get(0);
        BitmapFactory.decodeByteArray(data, first[0], first[1], bounds);
        this.width = bounds.outWidth;
        this.height = bounds.outHeight;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Bitmap getFrame(int index) {
        if (index < 0 || index >= frames.size()) {
            return null;
        }
        int[] frame = frames.get(index);
        return BitmapFactory.decodeByteArray(data, frame[0], frame[1]);
    }

    /**
     * The offset of the next start-of-image marker (FF D8 FF) at or after from, or -1.
     */
    private int findImageStart(int from) {
        for (int i = from; i + 2 < data.length; i++) {
            if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == 0xD8 && (data[i + 2] & 0xFF) == 0xFF) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The offset just past the end-of-image marker of the image that starts at start, or -1 when
     * the data ends first. Segments are skipped by their length, so a thumbnail embedded in an
     * Exif segment does not end the image early; in the compressed data a marker byte is
     * followed by 00 (a stuffed FF) or by a restart marker, which are stepped over.
     */
    private int findImageEnd(int start) {
        int pos = start + 2;
        while (pos + 1 < data.length) {
            if ((data[pos] & 0xFF) != 0xFF) {
                pos++;
                continue;
            }
            int marker = data[pos + 1] & 0xFF;
            if (marker == 0xD9) {
                return pos + 2;
            }
            if (marker == 0x00 || marker == 0xFF || (marker >= 0xD0 && marker <= 0xD7) || marker == 0x01) {
                // Stuffed byte, fill byte, restart or TEM marker: nothing to skip.
                pos += marker == 0xFF ? 1 : 2;
                continue;
            }
            if (pos + 3 >= data.length) {
                return -1;
            }
            int length = ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
            // The segment's body; after a start-of-scan header the compressed data follows and is
            // scanned byte by byte.
            pos += 2 + length;
        }
        return -1;
    }
}
