/*
 * Tracks one current holder plus a set of holders waiting to be dispatched. Retain and release
 * calls on them are kept in step with an active phase that reset opens and finish closes.
 */
package unnamed;

import java.util.HashSet;

public class AttachableHolder<E extends ResourceHolder> extends Module {
    public HashSet<E> pending = null;
    public E current;
    public boolean active = false;
    public AttachableHolder(ResourceHolder next) {
        super(next);
    }
    @Override
    public void apply(ValueSink sink) {
        if(current != null) {
            current.dispatch(sink);
        }
        // Pending holders are dispatched once and then cleared.
        if(pending != null && pending.size() > 0) {
            for(E holder : pending) {
                holder.dispatch(sink);
            }
            pending.clear();
        }
    }
    @Override
    public void reset() {
        active = true;
        if(current != null) {
            current.retain();
        }
    }
    @Override
    public void finish() {
        active = false;
        if(current != null) {
            current.release();
        }
    }
    public final void detach(E holder) {
        if(pending != null) {
            pending.remove(holder);
        }
        if(active) {
            holder.retain();
        }
    }
    public E getCurrent() {
        return current;
    }
    public final void attach(E holder) {
        if(holder.value != null) {
            if(pending == null) {
                pending = new HashSet<E>();
            }
            pending.add(holder);
        }
        if(active) {
            holder.release();
        }
    }
    /**
     * Swapping current sends the old holder through attach, which queues it if its value is
     * non-null and releases it while active, and sends the new one through detach; setting the
     * same holder again does nothing.
     */
    public void setCurrent(E holder) {
        if(current != holder) {
            if(current != null) {
                attach(current);
            }
            if((current = holder) != null) {
                detach(holder);
            }
        }
    }
}
