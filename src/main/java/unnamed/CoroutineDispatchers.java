/*
 * Holds kotlinx coroutines dispatchers in static fields and hands out the default, IO and main
 * ones through static accessors; the instance in d has no state of its own.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class CoroutineDispatchers {
    public static final CoroutineDispatchers d = new CoroutineDispatchers();
    public static final CoroutineDispatcher a = Dispatchers.getDefault();
    public static final CoroutineDispatcher b = Dispatchers.getUnconfined();
    public static final CoroutineDispatcher c = Dispatchers.getIO();

    public static final CoroutineDispatcher a() {
        return a;
    }

    public static final CoroutineDispatcher b() {
        // Hands out the IO dispatcher stored in c.
        return c;
    }

    public static final MainCoroutineDispatcher c() {
        return Dispatchers.getMain();
    }
}
