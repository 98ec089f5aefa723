package unnamed;

import android.net.Uri;

import java.util.EnumMap;
import java.util.Map;

/**
 * What an image source's load found for a worker: the kind of source (1 for a file on the device,
 * 2 for a cloud file), its URI, path, name or local id, its URLs or ids by size, how it is
 * fitted and where a video frame is taken.
 */
public class SourceDescriptor {
    public int type;
    public int mode;
    public Uri uri;
    public String path;
    public String name;
    public String localId;
    public long seekPosition;
    public final Map<ImageSize, String> urlMap = new EnumMap<>(ImageSize.class);
    public final Map<ImageSize, String> idsBySize = new EnumMap<>(ImageSize.class);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public Map<ImageSize, String> getUrlMap() {
        return urlMap;
    }

    public Map<ImageSize, String> getIdsBySize() {
        return idsBySize;
    }
}
