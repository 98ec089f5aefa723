/*
 * Exposes a content URI as a ContentSource, opening streams and reading the size through the
 * context's ContentResolver.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class UriStreamSource implements ContentSource {

    public final Context context;
    public final Uri uri;

    public UriStreamSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, which is turned into a FileNotFoundException, so
        // callers get either a stream or an exception.
        if (is == null) {
            throw new FileNotFoundException("is == null");
        } else {
            return is;
        }
    }

    @Override
    public long length() {
        // Stays 0 when no descriptor opens or an IOException occurs; getLength itself can report
        // AssetFileDescriptor.UNKNOWN_LENGTH, which is -1.
        long l = 0L;
        AssetFileDescriptor afd = null;
        try {
            afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (afd != null) {
                l =  afd.getLength();
            }
        } catch (IOException ignored) {
        } finally {
            SqlUtils.closeQuietly(afd);
        }
        return l;
    }
}
