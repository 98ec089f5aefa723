/*
 * Decodes one image tile on a background thread, using the tile state's rectangles and sample size
 * with a region decoder, then stores the bitmap in that state on the main thread and refreshes the
 * view. View, decoder and state are held weakly, so a pending task does not keep them alive. The
 * state's cancelled field is set true when the task is built and reset to false when it gives up
 * early or finishes for the current source. Errors are captured and passed to the view's listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brirotix.R;
import com.brirotix.ui.components.scaleimage.TileImageView;

import java.lang.ref.WeakReference;

/**
 * Async task used to load images without blocking the UI thread.
 */
public final class TileLoadTask extends BackgroundTask<Void, Void, Bitmap> {
   public final WeakReference<TileImageView> viewRef;
   public final WeakReference<ImageRegionDecoder> tileSourceRef;
   public final WeakReference<ImageDecodeState> tileStateRef;
   public Exception error;
   public final String tileKey;

   public TileLoadTask(TileImageView view, ImageRegionDecoder tileSource, ImageDecodeState tileState, String tileKey) {
      this.viewRef = new WeakReference(view);
      this.tileSourceRef = new WeakReference(tileSource);
      this.tileStateRef = new WeakReference(tileState);
      // Marked while the task is pending; reset in doInBackground's early exit and in
      // onPostExecute.
      tileState.cancelled = true;
      this.tileKey = tileKey;
   }

   @Override
   public Bitmap doInBackground(Void... params) {
      super.doInBackground(params);

      try {
         TileImageView view = this.viewRef.get();
         ImageRegionDecoder decoder = this.tileSourceRef.get();
         ImageDecodeState tileState = this.tileStateRef.get();
         // If any reference was collected or the decoder is not ready, the flag is reset and no
         // tile is returned.
         if (decoder != null && tileState != null && view != null && decoder.isReady()) {
            if (tileState.finished) {
               view.rotateRect(tileState.srcRect, tileState.cropRect);
               Bitmap bitmap = decoder.decodeRegion(tileState.cropRect, tileState.sampleSize);
               // finished is checked again after decoding, since it can change meanwhile; if it
               // has turned false the decoded bitmap is dropped.
               if (!tileState.finished) {
                  return null;
               }

               // A bitmap with alpha is flattened onto the main_background color in a new
               // ARGB_8888 bitmap of the same size and density, and replaceBitmap recycles the
               // source.
               if (bitmap.hasAlpha()) {
                  Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                  newBitmap.setDensity(bitmap.getDensity());
                  Canvas canvas = new Canvas(newBitmap);
                  canvas.drawColor(view.getContext().getResources().getColor(R.color.main_background));
                  canvas.drawBitmap(bitmap, 0.0F, 0.0F, new Paint());
                  bitmap = replaceBitmap(bitmap, newBitmap);
               }
               return bitmap;
            } else {
               return null;
            }
         } else {
            if (tileState != null) {
               tileState.cancelled = false;
            }
            return null;
         }
      } catch (Exception exception) {
         // Kept for onPostExecute, which reports it only when no bitmap was produced.
         this.error = exception;
         return null;
      }
   }

   public static Bitmap replaceBitmap(Bitmap old, Bitmap replacement) {
      if (old != null) {
         old.recycle();
      }
      return replacement;
   }

   @Override
   public void onPostExecute(Bitmap thumbnail) {
      super.onPostExecute(thumbnail);
      TileImageView view = this.viewRef.get();
      ImageDecodeState tileState = this.tileStateRef.get();
      // Results apply only while the view still shows tileKey's source; otherwise cancelled is
      // left as it was.
      if (view != null && tileState != null && this.tileKey.equals(view.sourcePath)) {
         tileState.cancelled = false;
         if (thumbnail != null) {
            tileState.thumbnail = thumbnail;
            view.refresh();
         } else if (this.error != null && view.imageEventListener != null) {
            view.imageEventListener.onTileLoadError(this.error);
         }

      }
   }
}
