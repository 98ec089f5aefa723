package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.brirotix.thisday.music.ui.view.ThisDayAlbumBackgroundView;

import java.lang.ref.WeakReference;

/**
 * Turns an album cover into the blurred background behind the music card, in the background,
 * then hands it to the view, which fades it in.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Drawable> {
    /**
     * The cover is shrunk to this width before blurring; the blur hides the lost detail.
     */
    public static final int BACKGROUND_WIDTH = 160;
    public static final int BLUR_RADIUS = 12;

    public final WeakReference<ThisDayAlbumBackgroundView> viewRef;
    public final Bitmap bitmap;

    public BitmapLoadTask(ThisDayAlbumBackgroundView view, Bitmap bitmap) {
        this.viewRef = new WeakReference<>(view);
        this.bitmap = bitmap;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        ThisDayAlbumBackgroundView view = viewRef.get();
        if (view == null || bitmap.isRecycled()) {
            return null;
        }
        int width = Math.min(BACKGROUND_WIDTH, bitmap.getWidth());
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The blur works in place, so it gets a copy: the scaled bitmap may be the cover itself,
        // which the image cache still holds.
        Bitmap blurred = small.copy(Bitmap.Config.ARGB_8888, true);
        StackBlur.blurArgb(blurred, BLUR_RADIUS);
        return new BitmapDrawable(view.getResources(), blurred);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        ThisDayAlbumBackgroundView view = viewRef.get();
        if (view != null && drawable != null) {
            view.setBackgroundBitmap(drawable);
            view.crossFadeBackground();
        }
    }
}
