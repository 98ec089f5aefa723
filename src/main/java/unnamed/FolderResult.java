package unnamed;

/**
 * The device folders loaded for the folder list, by id.
 */
public class FolderResult {

    public IdIndexedList<MediaContainer> folders;
}
