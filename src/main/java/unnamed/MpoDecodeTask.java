/*
 * The whole stream is read into memory and parsed by MpoDecoder off the main thread; a failure is
 * kept in error and null returned, and onPostExecute hands both to the view if it still exists.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.brirotix.mpo.MpoImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Reads an MPO file in the background and hands the decoder, or the error, to the view on the
 * main thread.
 */
public class MpoDecodeTask extends AsyncTask<Void, Void, MpoDecoder> {
    /**
     * Weak, so a pending task does not keep a discarded view alive; its result is then dropped.
     */
    public final WeakReference<MpoImageView> viewRef;
    public final Context context;
    public final Uri uri;
    public Exception error;

    public MpoDecodeTask(MpoImageView view, Context context, Uri uri) {
        this.viewRef = new WeakReference<>(view);
        // The application context is kept, so the task holds no activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    protected MpoDecoder doInBackground(Void... params) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // A cancelled read stops between chunks; AsyncTask then calls onCancelled instead
                // of onPostExecute.
                if (isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, read);
            }
            return new MpoDecoder(out.toByteArray());
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(MpoDecoder decoder) {
        MpoImageView view = viewRef.get();
        if (view != null) {
            view.onDecodeFinished(decoder, error);
        }
    }
}
