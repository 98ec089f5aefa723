package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The photos of one "surprise me" moment, shown one after the other as a short video: the media
 * item key of the moment, its date and its frames in order.
 */
public class ImageSequence {
    public final String key;
    public final Date date;
    public final List<Bitmap> images;

    public ImageSequence(String key, Date date, List<Bitmap> images) {
        this.key = key;
        this.date = date;
        this.images = images != null ? images : Collections.<Bitmap>emptyList();
    }

    /**
     * True for a missing sequence or one with no frames.
     */
    public static boolean isEmpty(ImageSequence sequence) {
        return sequence == null || sequence.images.isEmpty();
    }

    public String getKey() {
        return key;
    }

    public Date getDate() {
        return date;
    }

    public int size() {
        return images.size();
    }

    public Bitmap getImage(int index) {
        return images.get(index);
    }
}
