package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Where a camera capture or a crop is written: the file, and the content uri that is handed to
 * the camera or crop screen for it.
 */
public final class CaptureOutput {
    public final File file;
    public final Uri uri;

    public CaptureOutput(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }

    public static CaptureOutput create(File file, Uri uri) {
        return new CaptureOutput(file, uri);
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }
}
