package unnamed;

/**
 * Read-only media item accessors. getParentId is a boxed Long, unlike getId. It declares its own
 * id, name and count, so it needs no parent (BaseItem is Discover's tag class, not an interface).
 */
public interface DriveInfo {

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
