package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.thisday.photo.AnimatedPhotosLayout;

/**
 * One photo of the "this day" animation: where it sits, as fractions of the layout's width and
 * height, how fast it scrolls compared with the others, its view and its loaded thumbnail.
 * Slots sort from top to bottom.
 */
public class PhotoSlot implements Comparable<PhotoSlot> {
    public final MediaItem5 item;
    public final float relativeX;
    public final float relativeY;
    public final float relativeWidth;
    public final float relativeHeight;
    public final float speedFactor;
    public ImageView imageView;
    public Bitmap thumbnail;

    public PhotoSlot(MediaItem5 item, float relativeX, float relativeY, float relativeWidth, float relativeHeight,
            float speedFactor) {
        this.item = item;
        this.relativeX = relativeX;
        this.relativeY = relativeY;
        this.relativeWidth = relativeWidth;
        this.relativeHeight = relativeHeight;
        this.speedFactor = speedFactor;
    }

    public float getSpeedFactor() {
        return speedFactor;
    }

    /**
     * Sizes the view to the slot in a layout of width by height and loads the photo's thumbnail
     * at that size; the listener hears of the slot when the load ends, loaded or not.
     */
    public void load(ImageSourceLoader loader, AnimatedPhotosLayout.PhotoLoadedListener listener, ImageView imageView,
            int width, int height) {
        this.imageView = imageView;
        int slotWidth = Math.max(1, Math.round(width * relativeWidth));
        int slotHeight = Math.max(1, Math.round(height * relativeHeight));
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(slotWidth, slotHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loader.setRequest(item.getImageSource());
        loader.setListener(new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo error) {
                listener.onPhotoLoaded(PhotoSlot.this);
            }

            @Override
            public void onSuccess(BitmapResult info) {
                thumbnail = info.getBitmap();
                listener.onPhotoLoaded(PhotoSlot.this);
            }
        });
        loader.load(slotWidth, slotHeight);
    }

    @Override
    public int compareTo(PhotoSlot other) {
        return Float.compare(relativeY, other.relativeY);
    }

    @Override
    public String toString() {
        return "PhotoSlot{x=" + relativeX + ", y=" + relativeY + ", height=" + relativeHeight + "}";
    }
}
