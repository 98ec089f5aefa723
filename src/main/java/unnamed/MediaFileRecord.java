package unnamed;

/**
 * One row of the media_items table as its readers see it. The boxed ids and coordinates may be null.
 */
public interface MediaFileRecord {
    long getId();

    Long getServerId();

    long getSize();

    String getContentUrl();

    String getLocalPath();

    int getWidth();

    int getHeight();

    long getDuration();

    long getDateTaken();

    int getState();

    /**
     * The sub_type column: 1 a spherical photo, 4 an MPO, 8 and 16 the ZTE and MTK refocus photos.
     */
    int getSubtype();

    long getDateModified();

    int getPriority();

    int getSyncState();

    boolean isFavorite();

    String getFileName();

    int getOrientation();

    Double getLongitude();

    Double getLatitude();

    long getLocalDateModified();

    long getVersion();

    int getErrorCode();

    int getFlags();

    String getMimeType();

    String getDescription();

    Long getAlbumId();

    long getDateAdded();

    int getMediaType();

    boolean isDeleted();

    boolean isHidden();

    Long getCloudId();

    long getOwnerId();

    Long getSourceId();

    int getHashKey();

    long getEncodedOn();

    long getFileSize();

    String getCaption();

    boolean isFullyLoaded();

    int getStreamableStatus();

    int getStatus();
}
