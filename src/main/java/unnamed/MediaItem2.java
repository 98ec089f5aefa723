package unnamed;

/**
 * Read-only media item accessors. getParentId is a boxed Long, unlike getId.
 */
public interface MediaItem2 extends BaseItem {

    boolean isHidden();

    byte[] getThumbnail();

    int getWidth();

    int getHeight();

    String getPath();

    long getSize();

    int getType();

    int getStatus();

    int getCount();

    Long getParentId();

    long getId();

    String getName();

    String getTitle();

    long getDateAdded();

    String getMimeType();

}
