/*
 * Loads bitmaps for ImageRequest objects, first from ImageCache and then over HTTP, and posts each
 * result to the main thread. restartRequest registers a RequestHolder in pendingRequests under a
 * CacheKey and queues a LocalFetchTask on networkExecutor. On a cache miss, loadLocal re-registers
 * the request with a NetworkFetchTask on localExecutor, and its download re-queues a cache lookup
 * under the new address after a 301 or 302. deliverResult removes the key's entry before invoking
 * the callback, so each registered holder reports at most once. Every read or write of the shared
 * pendingRequests map holds the map's own monitor.
 */
package unnamed;

import com.facebook.internal.Utility;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// Загрузчик изображений
public class ImageLoader {
    // Пулы потоков для загрузки изображений
    public static LimitedExecutor localExecutor = new LimitedExecutor(8), networkExecutor;
    /**
     * Created lazily on the main Looper by getMainHandler and null until then, so code should go
     * through that method rather than this field.
     */
    public static Handler mainHandler;

    // Запросы в обработке
    public static final Map<CacheKey, RequestHolder> pendingRequests;

    static {
        // A plain HashMap, which is why every access below locks on the map itself.
        pendingRequests = new HashMap<>();
        networkExecutor = new LimitedExecutor(2);
    }

    /**
     * Per-key state: the request whose callback gets the result, the executor handle of its queued
     * task, and a cancelled flag that makes a running task drop its result and skip any follow-up
     * submit.
     */
    public static class RequestHolder {
        public ImageRequest request;
        public LimitedExecutor.TaskHandle future;
        public boolean cancelled;
    }

    public static class CacheKey {
        public Uri uri;
        public Object tag;

        public CacheKey(Uri uri, Object tag) {
            this.uri = uri;
            this.tag = tag;
        }

        public boolean equals(Object other) {
            boolean result = false;

            if(other != null && other instanceof CacheKey)
            {
                CacheKey that = (CacheKey) other;
                // Matches only when both keys hold the very same Uri and tag objects, since ==
                // compares references; equal but distinct Uri instances count as different keys.
                result = (that.uri == uri && that.tag == tag);
            }
            return result;
        }

        public int hashCode() {
            // Both fields must be non-null or this throws NullPointerException. Example: a uri
            // hash of 0 and a tag hash of 5 give (1073 + 0) * 37 + 5 = 39706; larger hashes wrap
            // around in int arithmetic.
            return (1073 + uri.hashCode()) * 37 + tag.hashCode();
        }
    }

    public static class NetworkFetchTask implements Runnable {
        public Context context;
        public CacheKey key;

        public NetworkFetchTask(Context context, CacheKey key) {
            this.context = context;
            this.key = key;
        }

        /**
         * Queued on localExecutor by submitLocalRequest; performs the HTTP download for its key.
         */
        public void run() {
            runNetworkFetch(key, context);
        }
    }

    public static class LocalFetchTask implements Runnable {
        public Context context;
        public CacheKey key;
        public boolean useAlternateUri;

        public LocalFetchTask(Context context, CacheKey key, boolean useAlternateUri) {
            this.context = context;
            this.key = key;
            this.useAlternateUri = useAlternateUri;
        }

        /**
         * Queued on networkExecutor by submitNetworkRequest; reads the cached copy for its key.
         */
        public void run() {
            runLocalFetch(key, context, useAlternateUri);
        }
    }

    public static void runLocalFetch(CacheKey key, Context context, boolean useAlternateUri) {
        loadLocal(key, context, useAlternateUri);
    }

    public static void runNetworkFetch(CacheKey key, Context context) {
        download(key, context);
    }

    // Отменить закружку изображения
    public static boolean cancelRequest(ImageRequest request) {
        CacheKey key = new CacheKey(request.getImageUri(), request.getCallerTag());
        synchronized (pendingRequests) {
            RequestHolder holder = pendingRequests.get(key);
            if(holder != null) {
                // When cancel() returns false, the entry stays in place but flagged, so the fetch
                // already under way discards its result or skips its follow-up submit. When it
                // returns true, the entry is dropped now. Either way, an existing entry makes the
                // method return true.
                if (!holder.future.cancel()) {
                    holder.cancelled = true;
                } else {
                    pendingRequests.remove(key);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    // Скачиваем изображение по http, обрабатываеn редиректы
    public static void download(CacheKey key, Context context) {
        InputStream in = null;
        HttpURLConnection connection = null;
        Exception lastException = null;
        Bitmap resultBitmap = null;
        boolean sendRequest = true;

        try {
            URL url = new URL(key.uri.toString());
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are handled here so the new location can be stored through
            // UriUtils2.saveRedirect and tried first by loadLocal later; only 301 and 302 count as
            // redirects, and other 3xx codes fall into the error branch.
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP: {
                    // В случае редиректа ищем вместо исходного адреса другой и повторем запрос
                    sendRequest = false;
                    String locationHeader = connection.getHeaderField("location");
                    if (!Utility.isNullOrEmpty(locationHeader)) {
                        Uri redirectedUri = Uri.parse(locationHeader);
                        UriUtils2.saveRedirect(key.uri, redirectedUri);
                        // The holder leaves the old key and is queued again under the redirect
                        // target with the same tag, starting with a cache lookup that skips the
                        // alternate URI; a cancelled holder is simply dropped.
                        RequestHolder holder = removeRequest(key);
                        if(holder != null && !holder.cancelled)
                            submitNetworkRequest(holder.request, new CacheKey(redirectedUri, key.tag), false);
                    }
                    break;
                }

                case HttpURLConnection.HTTP_OK: {
                    in = ImageCache.cacheStream(context, connection);
                    // The stream from ImageCache.cacheStream is closed in the finally block; data
                    // BitmapFactory cannot decode yields a null bitmap with no exception.
                    resultBitmap = BitmapFactory.decodeStream(in);
                    break;
                }

                default: {
                    in = connection.getErrorStream();
                    StringBuilder sb = new StringBuilder();
                    if (in != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(in);
                        // Reads the error body in 128-char chunks until read returns -1, and that
                        // text becomes the BaseException message.
                        char[] buffer = new char[128];
                        int read;
                        while ((read = inputStreamReader.read(buffer, 0, buffer.length)) > 0)
                            sb.append(buffer, 0, read);
                        Utility.closeQuietly(inputStreamReader);
                    } else {
                        sb.append("Unexpected error while downloading an image.");
                    }
                    lastException = new BaseException(sb.toString());
                    break;
                }
            }

        } catch (IOException e) {
            // A network or stream failure reaches the callback as the exception, with a null
            // bitmap.
            lastException = e;
        } finally {
            Utility.closeQuietly(in);
            Utility.disconnectQuietly(connection);
        }
        // Skipped after a redirect, because the request then continues under a new key.
        if(sendRequest)
            deliverResult(key, lastException, resultBitmap, false);
    }

    // Запускаем повторную загрузку
    public static void restartRequest(ImageRequest request) {
        if(request == null)
            return;

        CacheKey key = new CacheKey(request.getImageUri(), request.getCallerTag());
        synchronized (pendingRequests) {
            RequestHolder holder = pendingRequests.get(key);
            if(holder != null) {
                // Reuses the queued entry: the new request object takes over so its callback gets
                // the result, and any earlier cancel is undone.
                holder.request = request;
                holder.cancelled = false;
                // Запрос внутри очереди
                holder.future.run();
            } else {
                // Необходим новый запрос
                submitNetworkRequest(request, key, request.isAlternateUriAllowed());
            }
        }
    }

    public static void submitNetworkRequest(ImageRequest request, CacheKey key, boolean useAlternateUri) {
        // Queues a LocalFetchTask, the cache lookup, on networkExecutor; the redirect branch of
        // download also calls this.
        submitRequest(request, key, networkExecutor, new LocalFetchTask(request.getContext(), key, useAlternateUri));
    }

    public static void submitLocalRequest(ImageRequest request, CacheKey key) {
        // Queues a NetworkFetchTask, the HTTP download, on localExecutor; loadLocal calls this
        // after a cache miss.
        submitRequest(request, key, localExecutor, new NetworkFetchTask(request.getContext(), key));
    }

    public static void submitRequest(ImageRequest request, CacheKey key, LimitedExecutor executor, Runnable task) {
        synchronized (pendingRequests) {
            RequestHolder holder = new RequestHolder();
            holder.request = request;
            // put replaces any holder already under this key, so an earlier task for the same key
            // delivers into this new holder. Setting future inside the lock means cancelRequest
            // and restartRequest, which read it under the same lock, never see it null.
            pendingRequests.put(key, holder);
            holder.future = executor.execute(task);
        }
    }

    public synchronized static Handler getMainHandler() {
        // Synchronized on the class, so two threads cannot each create a handler.
        if(mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public static void deliverResult(CacheKey key, Exception ex, Bitmap result, boolean fromCache) {
        // Removing first means a key's holder is answered at most once; a second result for the
        // same key finds nothing and returns.
        RequestHolder request = removeRequest(key);
        if(request == null || request.cancelled)
            return;

        ImageRequest imageRequest = request.request;
        ImageRequest.ImageRequestCallback callback = imageRequest.getCallback();
        if(callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Built and delivered inside the posted Runnable, so the callback runs on the
                    // main thread whichever executor thread finished the load.
                    ImageResult r = new ImageResult(imageRequest, ex, fromCache, result);
                    callback.onCompleted(r);
                }
            });
        }
    }

    public static void loadLocal(CacheKey key, Context context, boolean useAlternateUri) {
        InputStream in = null;
        boolean retrievedAlternate = false;

        // With useAlternateUri set and a redirect target stored by download, the target's cached
        // copy is tried first and fromCache is true in the result; a hit on the original URI
        // passes false.
        if(useAlternateUri) {
            Uri alternateUri = UriUtils2.getRedirect(key.uri);
            if(alternateUri != null) {
                in = ImageCache.getCachedStream(alternateUri, context);
                retrievedAlternate = in != null;
            }
        }
        if(!retrievedAlternate)
            in = ImageCache.getCachedStream(key.uri, context);

        if(in != null) {
            Bitmap result = BitmapFactory.decodeStream(in);
            Utility.closeQuietly(in);
            deliverResult(key, null, result, retrievedAlternate);
        } else {
            // On a cache miss, the entry is removed and registered again under the same key with a
            // download task; a cancelled or already answered entry ends the chain here.
            RequestHolder holder = removeRequest(key);
            if(holder != null && !holder.cancelled)
                submitLocalRequest(holder.request, key);
        }
    }

    public static RequestHolder removeRequest(CacheKey key) {
        RequestHolder r;
        synchronized (pendingRequests) {
            r = pendingRequests.remove(key);
        }
        return r;
    }
}
