/*
 * Queues event messages and delivers them through the bus's dispatch on the bus's executor. At
 * most one run is scheduled at a time, and the scheduled flag guards this. The flag is read and
 * set under the poster's lock in post, and cleared under the same lock in run.
 */
package unnamed;

import android.util.Log;

public final class AsyncEventPoster implements Runnable {
    public final EventBus handler;
    public final MessageQueue queue;
    public volatile boolean scheduled;

    public AsyncEventPoster(EventBus handler) {
        this.handler = handler;
        queue = new MessageQueue();
    }

    public void post(EventSubscription messageHandler, Object message) {
        PooledMessage msg = PooledMessage.obtain(messageHandler, message);
        synchronized (this) {
            queue.enqueue(msg);
            // Only the first post after the worker goes idle submits this runnable. Later posts
            // just enqueue for the running worker.
            if (!scheduled) {
                scheduled = true;
                handler.getExecutor().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean finished = false;
        try {
            for (;;) {
                // Waits up to 1000 ms for a message, so a burst of posts is drained by one worker.
                PooledMessage msg = queue.pollTimeout(1000);
                if (msg != null) {
                    handler.dispatch(msg);
                } else {
                    // Rechecks the queue under the lock that post uses before clearing the flag. A
                    // post racing with the exit is either picked up here or sees the flag false
                    // and schedules a new run.
                    synchronized (this) {
                        msg = queue.poll();
                        if (msg == null) {
                            scheduled = false;
                            finished = true;
                            return;
                        }
                    }
                    handler.dispatch(msg);
                }
            }
        } catch (InterruptedException e) {
            Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
        } finally {
            // After an interruption the flag is cleared as well, so a later post can schedule
            // again.
            if (!finished) {
                scheduled = false;
            }
        }
    }
}
