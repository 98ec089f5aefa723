package unnamed;

import android.net.Uri;

/**
 * The media list uri of each timeline mode. The modes are the ones TaskScheduler syncs: 0 all
 * media, 1 photos, 2 videos, 3 favorites, 4 protected items.
 */
public final class UriHelper {

    public static Uri forMode(int mode) {
        switch (mode) {
            case 0:
                return MediaUris.getHomeUri();
            case 1:
                return MediaUris.getPhotosUri();
            case 2:
                return MediaUris.getVideosUri();
            case 3:
                return MediaUris.getFavoritesUri();
            case 4:
                return MediaUris.getProtectedItemsUri();
            default:
                throw new IllegalArgumentException("invalid timeline mode: " + mode);
        }
    }
}
