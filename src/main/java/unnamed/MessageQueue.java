package unnamed;

/**
 * The queue of messages waiting for the async poster: a linked list through PooledMessage.next,
 * first in, first out. pollTimeout waits on the queue until enqueue wakes it.
 */
public final class MessageQueue {
    public PooledMessage head;
    public PooledMessage tail;

    public synchronized void enqueue(PooledMessage message) {
        if (message == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = message;
            tail = message;
        } else if (head == null) {
            head = tail = message;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    public synchronized PooledMessage poll() {
        PooledMessage message = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return message;
    }

    public synchronized PooledMessage pollTimeout(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            wait(maxMillisToWait);
        }
        return poll();
    }
}
