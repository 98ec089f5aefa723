package unnamed;

/**
 * The stored row of a media item that a merge is about to overwrite: the values that a row binder
 * keeps when the server sends none, or that local changes still hold.
 */
public interface ExistingItem {

    int getState();

    int getLocalChanges();

    int getFlags();

    boolean isFullyLoaded();

    int getMediaType();

    int getSubtype();

    long getEncodedOn();

    long getUploadedOn();

    String getFileName();

    long getByteCount();

    String getMd5();

    boolean hasLocalCaption();

    String getCaption();

    int getWidth();

    int getHeight();

    long getDuration();

    long getBitrate();

    Double getLatitude();

    Double getLongitude();
}
