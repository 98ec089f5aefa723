/*
 * Recycles message objects through one static pool shared across threads, guarded by locking the
 * list itself. obtain reuses the most recently recycled object or allocates a new one. recycle
 * clears payload, handler and next first, so pooled objects keep nothing reachable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PooledMessage {
    public static final List<PooledMessage> pool = new ArrayList<>();

    public EventSubscription handler;
    public PooledMessage next;
    public Object payload;

    public PooledMessage(Object payload, EventSubscription handler) {
        this.payload = payload;
        this.handler = handler;
    }

    public static PooledMessage obtain(EventSubscription handler, Object payload) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PooledMessage pooledMessage = pool.remove(size - 1);
                pooledMessage.payload = payload;
                pooledMessage.handler = handler;
                pooledMessage.next = null;
                return pooledMessage;
            }
        }
        return new PooledMessage(payload, handler);
    }

    public static void recycle(PooledMessage pooledMessage) {
        pooledMessage.payload = null;
        pooledMessage.handler = null;
        pooledMessage.next = null;
        synchronized (pool) {
            // The pool holds at most 10000 messages. Extra ones are not kept and are left for
            // garbage collection.
            if (pool.size() < 10000) {
                pool.add(pooledMessage);
            }
        }
    }
}
