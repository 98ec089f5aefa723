package unnamed;

/**
 * Wraps one ListNode; toString renders it as Removed[<node>].
 */
public final class RemovedItemRef {
    public final ListNode ref;

    public RemovedItemRef(ListNode ref) {
        this.ref = ref;
    }

    public String toString() {
        return "Removed[" + this.ref + ']';
    }
}
