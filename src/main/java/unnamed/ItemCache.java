/*
 * Plain holder for a current item, an ordered list, an id lookup and two loading flags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemCache {
	public MediaContainer current;
	public ArrayList<MediaContainer> items;
	public HashMap<Long, MediaContainer> itemsById;
	public boolean hasMore, loaded;
}
