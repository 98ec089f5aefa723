/*
 * Keeps pending items in one shared, lazily created first-in first-out queue. Callers add batches,
 * learn from the result whether the size cap is reached, then drain items one at a time from the
 * head.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

public class EventQueue implements ProcessableItemSet {
    
    public static EventQueue instance;
    public static final Integer MAX_SIZE = 100;
    public Queue<ProcessableItem> queue = new LinkedList<>();
    
    public synchronized static EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
        }
        return instance;
    }
    
    @Override
    public boolean addAll(Collection<? extends ProcessableItem> events) {
        if (events != null) {
            queue.addAll(events);
        } 
        // True once the size reaches MAX_SIZE (100). Items past the cap are still appended, so the
        // result only signals that the queue is full.
        return isFull();
    }

    @Override
    public ProcessableItem getFirst() {
        // poll returns null on an empty queue rather than throwing.
        return queue.poll();
    }
    
    public final boolean isFull() {
        return queue.size() >= MAX_SIZE;
    }

    @Override
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }
}
