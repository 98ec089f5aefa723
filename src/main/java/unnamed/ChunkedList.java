/*
 * Keeps appended items in a chain of Object arrays, each with nodeSize item slots plus one last
 * slot that links to the next array or stays null at the end. add fills the tail array and links a
 * new one when it is full. anyMatch, anyMatchFlat (the same walk through Notifications.acceptFull)
 * and forEachWhile go from head in insertion order and can stop early.
 */
package unnamed;

public class ChunkedList<T> {
    public final int nodeSize;
    public final Object[] head;
    public Object[] tail;
    /**
     * Fill count of the tail array only, not of the whole list; add resets it when a new array is
     * linked.
     */
    public int size;

    /**
     * Constructs an empty list with the given node capacity.
     *
     * @param capacityHint the capacity of each node
     */
    public ChunkedList(int capacityHint) {
        this.nodeSize = capacityHint;
        @SuppressWarnings("unchecked")
        Object[] n = new Object[capacityHint + 1];
        head = n;
        tail = n;
    }

    /**
     * Returns true at the first item Notifications.accept approves; a null slot ends the scan of
     * that array and the walk moves on to the next one.
     */
    public <U> boolean anyMatch(Observer<? super U> verifier) {
        Object[] a = head;
        int c = nodeSize;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];

                if (o == null) {
                    break;
                }

                if (Notifications.accept(o, verifier)) {
                    return true;
                }
            }

            @SuppressWarnings("unchecked")
            Object[] b = (Object[]) a[c];
            a = b;
        }
        return false;
    }

    public <U> boolean anyMatchFlat(Subscriber<? super U> verifier) {
        Object[] a = head;
        int c = nodeSize;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];

                if (o == null) {
                    break;
                }

                if (Notifications.acceptFull(o, verifier)) {
                    return true;
                }
            }

            @SuppressWarnings("unchecked")
            Object[] b = (Object[]) a[c];
            a = b;
        }
        return false;
    }

    /**
     * With nodeSize 4 and a full tail, size is 4: a new 5-slot array is stored in tail[4] and
     * becomes the tail, the value goes to index 0, and size becomes 1.
     */
    public void add(T value) {
        int s = nodeSize;
        int idx = size;
        if (idx == s) {
            @SuppressWarnings("unchecked")
            Object[] next = new Object[s + 1];
            tail[s] = next;
            tail = next;
            idx = 0;
        }
        tail[idx] = value;
        size = idx + 1;
    }

    /**
     * Stops as soon as consumer.a returns true; otherwise visits every item up to the first null
     * in each array.
     */
    @SuppressWarnings("unchecked")
    public void forEachWhile(ItemPredicate<? super T> consumer) {
        Object[] a = head;
        int c = nodeSize;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];

                if (o == null) {
                    break;
                }

                if (consumer.a((T) o)) {
                    return;
                }
            }

            a = (Object[]) a[c];
        }
    }

    /**
     * Overwrites slot 0 of the head array without changing size.
     */
    public void setFirst(T element) {
        head[0] = element;
    }

    public interface ItemPredicate<T> extends Predicate<T> {
        @Override
        boolean a(T t);
    }
}
