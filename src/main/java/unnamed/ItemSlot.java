/*
 * Tracks one current item and a set of earlier items not yet disposed. setCurrent moves the old
 * current into the pending set only if its value is non-null, then calls release on it. It calls
 * retain on the new item and removes it from pending. disposeAll sends the current item and every
 * pending one to the sink and empties the set, but leaves current in place.
 */
package unnamed;

import java.util.HashSet;

public class ItemSlot<E extends ResourceHolder> {

    public E current;
    public HashSet<E> pending = null;

    public final void detach(final E item) {
        if (pending != null) {
            pending.remove(item);
        }
        item.retain();
    }

    public E getCurrent() {
        return current;
    }

    public final void attachItem(final E item) {
        if (item.value != null) {
            if (pending == null) {
                pending = new HashSet<>();
            }
            pending.add(item);
        }
        item.release();
    }

    public void disposeAll(ValueSink sink) {
        final E slot = current;
        if (slot != null) {
            slot.dispatch(sink);
        }

        final HashSet<E> pendingSet = pending;
        if (pendingSet != null && pendingSet.size() > 0) {
            for (E item : pending) {
                item.dispatch(sink);
            }
            pending.clear();
        }
    }

    public void setCurrent(E slot) {
        final E old = current;
        // Setting the same item again does nothing, so retain is not called twice.
        if (old != slot) {
            if (old != null) {
                attachItem(old);
            }

            current = slot;
            detach(slot);
        }
    }
}
