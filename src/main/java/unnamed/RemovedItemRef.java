package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Wraps one LockFreeLinkedListNode; toString renders it as Removed[<node>].
 */
public final class RemovedItemRef {
    public final LockFreeLinkedListNode ref;

    public RemovedItemRef(LockFreeLinkedListNode ref) {
        this.ref = ref;
    }

    public String toString() {
        return "Removed[" + this.ref + ']';
    }
}
