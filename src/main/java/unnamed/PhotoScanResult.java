package unnamed;

import android.net.Uri;

/**
 * Posted when a new photo has been scanned and can be read at its uri.
 */
public final class PhotoScanResult {

    public final Uri uri;

    public PhotoScanResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
