/*
 * A set of processable items with bulk add, an emptiness check and access to the first item.
 */
package unnamed;

import java.util.Collection;

public interface ProcessableItemSet {
    boolean addAll(Collection<? extends ProcessableItem> collection);

    boolean isEmpty();

    ProcessableItem getFirst();
}
