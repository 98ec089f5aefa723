/*
 * Works on a background thread and then on the main thread. doInBackground opens the decoder and
 * puts size, orientation or the error into fields, and onPostExecute reads them to pass the
 * decoder or the failure to the view. A decoder that no view takes is recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;

import com.brirotix.ui.components.scaleimage.TileImageView;

import java.lang.ref.WeakReference;

/**
 * Opens a region decoder for an image in the background and reads its size and orientation,
 * then hands the decoder to the tiled image view, or tells it the image could not be opened.
 */
public class DecodeTask extends AsyncTask<Void, Void, ImageRegionDecoder> {
    /**
     * Held weakly, so a pending task does not keep a closed view alive; a view that is gone gets
     * no result.
     */
    public final WeakReference<TileImageView> viewRef;
    public final Context context;
    public final Factory<? extends ImageRegionDecoder> decoderFactory;
    public final Uri uri;
    public int width;
    public int height;
    public int orientation;
    public Exception error;

    public DecodeTask(TileImageView view, Context context, Factory<? extends ImageRegionDecoder> decoderFactory, Uri uri) {
        this.viewRef = new WeakReference<>(view);
        // The application context, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.decoderFactory = decoderFactory;
        this.uri = uri;
    }

    @Override
    protected ImageRegionDecoder doInBackground(Void... params) {
        // Any exception from creating the decoder or reading it lands here. It is kept in error,
        // and the null result is reported to the view as a failure.
        try {
            ImageRegionDecoder decoder = decoderFactory.create();
            Point size = decoder.getSize(context, uri);
            width = size.x;
            height = size.y;
            orientation = decoder.getOrientation(context, uri);
            return decoder;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ImageRegionDecoder decoder) {
        TileImageView view = viewRef.get();
        // No view is left to own the decoder, so it is freed here.
        if (view == null) {
            if (decoder != null) {
                decoder.recycle();
            }
            return;
        }
        if (decoder != null) {
            view.setRegionSource(decoder, width, height, orientation);
        } else {
            view.onDecodeFailed(error, uri);
        }
    }

    /**
     * A cancelled task skips onPostExecute. Any decoder it opened anyway is freed here instead.
     */
    @Override
    protected void onCancelled(ImageRegionDecoder decoder) {
        if (decoder != null) {
            decoder.recycle();
        }
    }
}
