/*
 * Holds OAuth tokens in a thread-safe first-in, first-out queue; take returns null when it is
 * empty instead of waiting.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueHolder {
    public final ConcurrentLinkedQueue<OAuthToken> queue = new ConcurrentLinkedQueue<>();

    public void clear() {
        queue.clear();
    }

    public OAuthToken take() {
        return queue.poll();
    }

    public void push(final OAuthToken token) {
        queue.add(token);
    }
}
