package unnamed;

/**
 * A media row as the picker reads it: id, name, folder, date added and preview image.
 */
public interface QueryStore {
    long getId();

    String getName();

    String getFolderPath();

    /** When the item was added, or null when that is not known. */
    Long getDateAdded();

    byte[] getImageBytes();
}
