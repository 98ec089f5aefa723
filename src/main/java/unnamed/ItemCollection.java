/*
 * Groups a collection of items under one long identifier.
 */
package unnamed;

import java.util.Collection;

public interface ItemCollection<I> {
	Collection<I> getItems();

	long getId();
}
