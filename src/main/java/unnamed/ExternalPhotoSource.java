package unnamed;

import android.net.Uri;

/**
 * Where a photo or video that another app shared is loaded from: its URI, and whether it is a
 * video.
 */
public final class ExternalPhotoSource implements MediaSource {
    public final Uri uri;
    public final boolean video;

    public ExternalPhotoSource(Uri uri, boolean video) {
        this.uri = uri;
        this.video = video;
    }
}
