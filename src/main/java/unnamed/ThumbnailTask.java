/*
 * Builds a 90x90 embossed thumbnail from a bitmap on a background thread, then sets it as an image
 * view's background. Both the view and the bitmap are held weakly. A collected or recycled bitmap
 * yields null, and a collected view skips the update.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brirotix.ui.components.scaleimage.MediaImageView;

import java.lang.ref.WeakReference;

public class ThumbnailTask extends BackgroundTask<Void, Void, ScaledBitmapDrawable> {

	public final WeakReference<MediaImageView> viewRef;

	public final WeakReference<Bitmap> bitmapRef;


	public ThumbnailTask(MediaImageView view, Bitmap bitmap) {
		super();

		this.viewRef = new WeakReference<>(view);
		this.bitmapRef = new WeakReference<>(bitmap);
	}

	@Override
	public ScaledBitmapDrawable doInBackground(Void... params) {
		super.doInBackground(params);

		final Bitmap bitmap = bitmapRef.get();
		if (bitmap == null || bitmap.isRecycled())
			return null;

		// The bitmap is scaled to exactly 90x90 without preserving its aspect ratio, and filtering
		// is off.
		Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 90, 90, false);
		// An immutable result is copied to a mutable one before embossing. Bitmap.copy returns
		// null on failure, which the next check catches.
		if (!thumbnail.isMutable()) {
			thumbnail = thumbnail.copy(thumbnail.getConfig(), true);
		}
		if (thumbnail == null)
			return null;

		final Bitmap emboss = BitmapUtils.emboss(thumbnail, false);

		return new ScaledBitmapDrawable(emboss, ScaledBitmapDrawable.ScaleMode.AspectFill);
	}

	@Override
	public void onPostExecute(ScaledBitmapDrawable result) {
		super.onPostExecute(result);

		final MediaImageView view = viewRef.get();
		if (view != null) {
			// A null result from doInBackground is passed through to the view unchanged.
			view.setBackgroundBitmap(result);
		}
	}
}
