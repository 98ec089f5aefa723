/*
 * Singleton Callable that returns a new empty HashMap on every call; asCallable reuses that one
 * instance under any key and value types.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public enum HashMapSupplier implements Callable<Map<Object, Object>> {
    INSTANCE;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <K, V> Callable<Map<K, V>> asCallable() {
        return (Callable)INSTANCE;
    }

    @Override
    public Map<Object, Object> call() throws Exception {
        return new HashMap<>();
    }
}
