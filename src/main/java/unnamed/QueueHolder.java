package unnamed;

/**
 * Thin wrapper: every method delegates straight to the public queue.
 */
public class QueueHolder {
    public final RecyclableQueue<OAuthToken> queue = new RecyclableQueue<>();

    public void clear() {
        queue.clear();
    }

    public OAuthToken take() {
        return queue.take();
    }

    public void push(final OAuthToken token) {
        queue.push(token);
    }
}
