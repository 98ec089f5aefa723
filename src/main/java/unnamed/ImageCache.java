/*
 * Serves and stores HTTP image responses in one process-wide Facebook FileLruCache, keyed by the
 * full URI string, for hosts that isCdnUri accepts. getCachedStream reads a cached copy.
 * cacheStream wraps a 200 response so the cache takes the bytes as the caller reads them.
 * ConnectionStream disconnects the connection when the caller closes it.
 */
package unnamed;

import com.facebook.internal.Utility;
import android.content.Context;
import android.net.Uri;

import com.facebook.internal.FileLruCache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The ImageCache class provides FileCache access for facebook images.
 * Only images from the fbcdn.net and fbcdn*akamaihd.net domains are
 * cached.
 */
public class ImageCache {
    public static final String TAG = "lc0";
    /**
     * Created lazily, under the class lock in getCache, and shared by every caller.
     */
    public static FileLruCache cache;

    public static synchronized FileLruCache getCache(Context context) throws IOException {
        if (cache == null) {
            cache = new FileLruCache(TAG, new FileLruCache.Limits());
        }

        return cache;
    }

    public static InputStream getCachedStream(Uri uri, Context context) {
        if (uri != null && isCdnUri(uri)) {
            try {
                // Returns the cached stream, or null when nothing is cached for that key. On
                // IOException, or for non-CDN or null URIs, null is returned.
                return getCache(context).get(uri.toString());
            } catch (IOException e) {
                AppLog.warn(TAG, "%s", e.toString());
            }
        }

        return null;
    }

    public static InputStream cacheStream(Context context, HttpURLConnection connection)
            throws IOException {
        InputStream stream = null;
        // Any status other than 200 yields null without opening the response stream.
        if (connection.getResponseCode() == 200) {
            Uri uri = Uri.parse(connection.getURL().toString());
            stream = connection.getInputStream();

            try {
                // Only CDN hosts are cached; other responses get the raw connection stream.
                if (isCdnUri(uri)) {
                    stream = getCache(context).interceptAndPut(uri.toString(),
                            new ConnectionStream(stream, connection));
                }
            } catch (IOException e) {
                // fall back to the uncached stream
            }
        }

        return stream;
    }

    public static boolean isCdnUri(Uri uri) {
        if (uri != null) {
            String uriHost = uri.getHost();
            if (uriHost == null) {
                return false;
            } else if (uriHost.endsWith("fbcdn.net")) {
                return true;
            } else if (uriHost.startsWith("fbcdn")
                    && uriHost.endsWith("akamaihd.net")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Buffers 8192 bytes and ties the connection's life to the stream's.
     */
    public static class ConnectionStream extends BufferedInputStream {
        public HttpURLConnection connection;

        public ConnectionStream(InputStream stream, HttpURLConnection connection) {
            super(stream, 8192);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            // The stream is closed before the connection is disconnected; disconnect errors are
            // not thrown.
            super.close();
            Utility.disconnectQuietly(connection);
        }
    }
}
