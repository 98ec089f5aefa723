/*
 * Creates threads named from the prefix, a dash and the next count, each with the same priority
 * and daemon flag; the one-argument constructor uses normal priority and daemon threads.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes daemon threads named after the prefix and a running number, e.g. "RxSchedulerPurge-1".
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicLong counter = new AtomicLong();
    public final int priority;
    public final boolean daemon;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, true);
    }

    public NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet numbers threads from 1, and two threads created at the same time still
        // get different numbers.
        Thread t = new Thread(r, prefix + "-" + counter.incrementAndGet());
        t.setPriority(priority);
        t.setDaemon(daemon);
        return t;
    }
}
