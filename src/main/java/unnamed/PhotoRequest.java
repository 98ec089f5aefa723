package unnamed;

import java.io.File;

/**
 * Fetches a cloud photo, named by its file id, into the media cache, and tells the callback the
 * path that holds it (null where it couldn't be fetched). start runs on the caller's thread.
 */
public final class PhotoRequest {

    public interface Callback {
        void onFetched(String key, String path);
    }

    public final String key;
    public final Callback callback;

    public PhotoRequest(String key, Callback callback) {
        this.key = key;
        this.callback = callback;
    }

    public void start() {
        long cloudId = Long.parseLong(key);
        ContactsManager cache = ContactsManager.getInstance(ContextHolder.getAppContext());
        File file = cache.getCachedFile(cloudId);
        if (file == null) {
            AppComponent component = SyncManager.getInstance().getActiveSyncer();
            Long mediaItemId = BaseManager.findMediaItemId(component.getDatabase(), cloudId);
            if (mediaItemId != null) {
                component.submit(new MediaItemDownloader(mediaItemId, cloudId, BaseManager.getCacheFile(component, cloudId)));
                file = cache.getCachedFile(cloudId);
            }
        }
        callback.onFetched(key, file != null ? file.getPath() : null);
    }
}
