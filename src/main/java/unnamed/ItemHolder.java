/*
 * A mutable holder for a collection of FlickrAlbumData; the getter returns the same reference that
 * was stored.
 */
package unnamed;

import java.util.Collection;

public class ItemHolder {

	public Collection<FlickrAlbumData> items;

	public Collection<FlickrAlbumData> getItems() {
		return items;
	}

	public void setItems(Collection<FlickrAlbumData> items) {
		this.items = items;
	}

}
