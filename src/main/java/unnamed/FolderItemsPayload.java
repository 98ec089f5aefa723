package unnamed;

import java.util.List;

/**
 * The items of a folder, as bound to the folder list.
 */
public final class FolderItemsPayload {

    public List<MediaItem4> items;
}
