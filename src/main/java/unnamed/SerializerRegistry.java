package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The writers that debug logging uses to print values of a given class in full, such as content
 * values, JSON or analytics properties. Registering a class again replaces its writer.
 */
public final class SerializerRegistry {

    public static final Map<Class<?>, ThrowingBiConsumer<?, ?>> writers = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, ThrowingBiConsumer<?, ? super T> writer) {
        writers.put(type, writer);
    }
}
