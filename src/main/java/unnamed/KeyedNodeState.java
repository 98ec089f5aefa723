/*
 * Saves or deletes one held value through a ValueSink according to its retain count, then passes
 * the same sink to each child module. The value is deleted when no longer retained and saved when
 * new, dirty or moved to another order.
 */
package unnamed;

public abstract class KeyedNodeState<K, T extends Orderable> extends ResourceHolder<T> {

    public abstract K key();

    public KeyedNodeState() {
    }

    public KeyedNodeState(T value) {
        super(value);
    }

    public void applyTo(ValueSink updater, int order) {
        if (retainCount == 0 && value != null) {
            updater.delete(value);
            value = null;
        } else if (retainCount != 0) {
            if (value == null || dirty || value.getOrder() != order) {
                value = prepareValue(value);
                value.setOrder(order);
                updater.save(value);
            }
        }
        // dirty is cleared on every path, even when nothing was saved.
        dirty = false;
        if (children != null) {
            for (Module child : children) {
                child.apply(updater);
            }
        }
    }
}
