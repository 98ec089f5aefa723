/*
 * Keyed list of node states that calls reset once during construction.
 */
package unnamed;

public class KeyedCollection<K, E extends KeyedNodeState<K, ?>> extends KeyedItemList<K, E> {

    public KeyedCollection() {
        reset();
    }

}
