/*
 * Every member is a getter, so callers can read a row through this type but change none of it.
 * Only the boxed getters, such as getExactDuration, getCapturedAt, getAddedDate and getLatitude,
 * can return null; the primitive ones always return a value.
 */
package unnamed;

/**
 * One row of the media schema, read column by column. MediaRecord is the row-backed implementation.
 */
public interface MediaItem {

    long getId();

    int getState();

    boolean isProcessed();

    int getUploadState();

    int getMediaType();

    boolean isBlocked();

    long getProjectId();

    String getDescription();

    long getRemoteChecksum();

    long getDuration();

    String getFileName();

    int getWidth();

    int getHeight();

    long getDurationMillis();

    int getRating();

    Double getExactDuration();

    String getTitle();

    long getSize();

    int getOrientation();

    long getChecksum();

    long getUploadedAt();

    Long getCapturedAt();

    int getLocation();

    String getMimeType();

    Long getAddedDate();

    String getMediaPath();

    int getCategory();

    Double getLatitude();

    boolean isHidden();
}
