package unnamed;

/**
 * A folder of the device's media as the media store scan finds it: its path and its display name.
 */
public final class DeviceAlbum {

    public final String path;
    public final String name;

    public DeviceAlbum(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
