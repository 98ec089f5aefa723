package unnamed;

import android.net.Uri;

import com.facebook.internal.FileLruCache;
import com.facebook.internal.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers where image addresses redirect to, in a file cache of its own, so that a later load
 * can read the image cached under the final address.
 */
public final class UriUtils2 {
    public static final String TAG = "UriUtils2";
    private static final String REDIRECT_TAG = "redirect";

    /**
     * One cache for the whole process, created on first use.
     */
    public static FileLruCache cache;

    private UriUtils2() {
    }

    public static synchronized FileLruCache getCache() throws IOException {
        if (cache == null) {
            cache = new FileLruCache(TAG, new FileLruCache.Limits());
        }
        return cache;
    }

    /**
     * Records that from redirects to to; a failed write is only logged.
     */
    public static void saveRedirect(Uri from, Uri to) {
        if (from == null || to == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = getCache().openPutStream(from.toString(), REDIRECT_TAG);
            out.write(to.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.warn(TAG, "%s", e.toString());
        } finally {
            Utility.closeQuietly(out);
        }
    }

    /**
     * Follows the recorded redirects from uri to the last address; null when none is recorded. A
     * chain that comes back to an address it passed ends there.
     */
    public static Uri getRedirect(Uri uri) {
        if (uri == null) {
            return null;
        }
        String current = uri.toString();
        String target = null;
        Set<String> visited = new HashSet<>();
        try {
            FileLruCache redirects = getCache();
            while (visited.add(current)) {
                InputStream in = redirects.get(current, REDIRECT_TAG);
                if (in == null) {
                    break;
                }
                try {
                    current = Utility.readStreamToString(in);
                } finally {
                    Utility.closeQuietly(in);
                }
                target = current;
            }
        } catch (IOException e) {
            AppLog.warn(TAG, "%s", e.toString());
        }
        return target != null ? Uri.parse(target) : null;
    }
}
