/*
 * Exposes a collection of ItemEntry values through its single method, getItems.
 */
package unnamed;

import java.util.Collection;

public interface ItemsSource {
    Collection<ItemEntry> getItems();
}
