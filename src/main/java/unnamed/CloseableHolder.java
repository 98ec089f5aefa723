/*
 * Keeps resources in a shared map and releases them in close2. close2 sets closed first, then
 * closes every Closeable value while holding the map's lock, and finally runs the onClosed hook,
 * which subclasses may override.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class CloseableHolder {
    public final Map<String, Object> resourcesByKey = new HashMap<>();
    public volatile boolean closed = false;

    public static void closeQuietly(Object resource) {
        if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
            } catch (IOException e) {
                // An IOException escapes as a RuntimeException, which stops close2 before the
                // remaining values and before onClosed.
                throw new RuntimeException(e);
            }
        }
    }

    public void onClosed() {
    }

    public final void close2() {
        closed = true;
        if (resourcesByKey != null) {
            synchronized (resourcesByKey) {
                for (Object resource : resourcesByKey.values()) {
                    closeQuietly(resource);
                }
            }
        }
        onClosed();
    }
}
