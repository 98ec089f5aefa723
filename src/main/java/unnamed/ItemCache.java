package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plain holder: collections start null and flags false until a caller fills them.
 */
public class ItemCache {
	public MediaItem4 current;
	public ArrayList<MediaItem4> items;
	public HashMap<Long, MediaItem4> itemsById;
	public boolean hasMore, loaded;
}
