package unnamed;

import java.util.Collection;

public class ItemHolder {

	/**
	 * Null until setItems; the collection is stored and returned by reference, not copied.
	 */
	public Collection<ItemEntry> items;

	public Collection<ItemEntry> getItems() {
		return items;
	}

	public void setItems(Collection<ItemEntry> items) {
		this.items = items;
	}

}
