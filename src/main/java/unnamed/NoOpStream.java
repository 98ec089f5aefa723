/*
 * Both close and flush do nothing, so repeated calls have no effect.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public final class NoOpStream implements Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
    }

    @Override // java.io.Flushable
    public void flush() {
    }
}
