package unnamed;

/**
 * An Observable of the items that share one key.
 *
 * @param <K> the key type
 * @param <T> the item type
 */
public abstract class GroupedObservable<K, T> extends Observable<T> {

    public final K key;

    public GroupedObservable(K key) {
        this.key = key;
    }

    public K getKey() {
        return key;
    }
}
