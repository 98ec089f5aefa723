package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * The data of a photo picked for the profile picture: its cloud file id where the cloud holds
 * it (0 where it doesn't), and its path where the device holds it (null where it doesn't).
 */
public final class MediaRequest {

    public final long fileId;
    public final String path;

    public MediaRequest(long fileId, String path) {
        this.fileId = fileId;
        this.path = path;
    }

    public long getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemote() {
        return fileId > 0;
    }

    public boolean isLocal() {
        return path != null;
    }

    /**
     * The device holds the photo's file, so it can be cropped before it is sent.
     */
    public boolean isReady() {
        return isLocal() && new File(path).isFile();
    }

    /**
     * A photo that only the cloud holds is fetched before it can be cropped.
     */
    public boolean needsLookup() {
        return isRemote() && !isReady();
    }

    public String getLookupKey() {
        return String.valueOf(fileId);
    }

    /**
     * The same photo, held at the fetched path; without one, as it was.
     */
    public MediaRequest withLookupResult(String fetchedPath) {
        return fetchedPath != null ? new MediaRequest(fileId, fetchedPath) : this;
    }

    public Uri getSourceUri() {
        return Uri.fromFile(new File(path));
    }
}
