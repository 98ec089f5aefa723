package unnamed;

/**
 * One folder of a drive as its row records it.
 */
public interface FolderRecord {
    long getId();

    int getType();

    int getSize();

    String getLocation();

    long getTimestamp();

    long getModifiedOn();
}
