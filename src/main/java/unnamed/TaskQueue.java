package unnamed;

/**
 * First-in, first-out queue on a circular array that doubles when full; an event loop keeps its
 * queued tasks in one. Not thread safe: only the loop's thread uses it.
 */
public class TaskQueue<T> {

    public Object[] elements = new Object[16];
    public int head;
    public int tail;

    public final boolean isEmpty() {
        return head == tail;
    }

    public final void add(T element) {
        elements[tail] = element;
        tail = (tail + 1) & (elements.length - 1);
        if (tail == head) {
            ensureCapacity();
        }
    }

    @SuppressWarnings("unchecked")
    public final T poll() {
        if (head == tail) {
            return null;
        }
        T element = (T) elements[head];
        elements[head] = null;
        head = (head + 1) & (elements.length - 1);
        return element;
    }

    private void ensureCapacity() {
        int size = elements.length;
        Object[] grown = new Object[size << 1];
        // The part from head to the end of the array comes first, then the part before head.
        System.arraycopy(elements, head, grown, 0, size - head);
        System.arraycopy(elements, 0, grown, size - head, head);
        elements = grown;
        head = 0;
        tail = size;
    }
}
