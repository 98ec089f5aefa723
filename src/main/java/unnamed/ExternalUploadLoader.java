package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;

/**
 * Decodes the thumbnails of the files shared for upload, at about the size of a grid item, and
 * has the grid show each one as it is ready. Files already decoded are skipped.
 */
public class ExternalUploadLoader extends AsyncTaskLoader<Void> {

    public final ExternalUploadAdapter adapter;
    public final int itemWidth;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExternalUploadLoader(Context context, ExternalUploadAdapter adapter, int itemWidth) {
        super(context);
        this.adapter = adapter;
        this.itemWidth = itemWidth;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Void loadInBackground() {
        ImageSource[] items = adapter.items;
        for (int i = 0; i < items.length && !isLoadInBackgroundCanceled(); i++) {
            ImageSource item = items[i];
            if (item.bitmap != null || item.loading) {
                continue;
            }
            item.loading = true;
            try {
                item.bitmap = decode(item);
            } catch (Exception e) {
                AppLog.warn("ExternalUploadLoader", "unable to decode %s", e, item.uri);
            } finally {
                item.loading = false;
            }
            final int position = i;
            mainHandler.post(() -> adapter.notifyItemChanged(position));
        }
        return null;
    }

    /**
     * Reads the bounds first and halves the size until it is no more than twice the item width.
     */
    public final Bitmap decode(ImageSource item) throws Exception {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(item.uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        while (itemWidth > 0 && side / (options.inSampleSize * 2) >= itemWidth) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = resolver.openInputStream(item.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
