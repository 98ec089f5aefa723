package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image on the device that a source descriptor names, by its content URI or else its
 * file path.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Uri getLocalUri(SourceDescriptor source) {
        if (source.getUri() != null) {
            return source.getUri();
        }
        return source.path != null ? Uri.fromFile(new File(source.path)) : null;
    }

    /**
     * The image's size and type from its header, or null when there is no local image or it can't
     * be read.
     */
    public static MediaInfo getMediaInfo(SourceDescriptor source) {
        Uri uri = getLocalUri(source);
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = ContextHolder.getContentResolver2().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            AppLog.error("ImageUtils", "read bounds: %s", e, uri);
            return null;
        } finally {
            Utilities.closeQuietly(in);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(1);
        builder.setImage(true);
        builder.setWidth(options.outWidth);
        builder.setHeight(options.outHeight);
        builder.setMimeType(options.outMimeType);
        return builder.build();
    }

    /**
     * The request's local image decoded upright and sampled down to its target size, under the
     * source's cache key; null when it can't be decoded.
     */
    public static TransformedImage decode(ImageSourceRequest request, Context context) {
        ImageOrigin source = request.getSource();
        Uri uri = source.getDescriptor() != null ? getLocalUri(source.getDescriptor()) : null;
        TargetSize size = request.getTargetSize();
        if (uri == null || size == null) {
            return null;
        }
        Bitmap bitmap = Utilities.decodeSampledBitmap(context, uri, size.getWidth(), size.getHeight(), false, null);
        return bitmap != null ? new TransformedImage(bitmap, source.getKey()) : null;
    }
}
