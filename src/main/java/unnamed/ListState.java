package unnamed;

import java.util.List;

/**
 * What a folder screen shows: the folder's items in order; null until they are loaded.
 */
public class ListState {
    public List<MediaItem5> items;
}
