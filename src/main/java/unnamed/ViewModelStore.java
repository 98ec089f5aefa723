/*
 * Keeps CloseableHolder items by string key. Putting an item under a used key calls onClosed on
 * the item it replaces, and clear calls close2 on every item before emptying the map.
 */
package unnamed;

import java.util.HashMap;

public class ViewModelStore {
	public final HashMap<String, CloseableHolder> items = new HashMap<>();
	
	public final void clear() {
		for (CloseableHolder item: items.values()) {
			item.close2();
		}
		items.clear();
	}
	
	public final CloseableHolder getItem(String key) {
		return items.get(key);
	}
	
	public final void put(String key, CloseableHolder item) {
		CloseableHolder prev = items.put(key, item);
		if (prev != null) {
			prev.onClosed();
		}
	}
}
