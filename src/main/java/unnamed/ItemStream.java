package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A stream of items taken from a collection. Each step runs at once on the items in order; a
 * function that throws is rethrown through {@link Exceptions#propagate}.
 */
public final class ItemStream<T> {

    public final List<T> items;

    public ItemStream(List<T> items) {
        this.items = items;
    }

    public static <T> ItemStream<T> of(Iterable<? extends T> source) {
        List<T> items = new ArrayList<>();
        for (T item : source) {
            items.add(item);
        }
        return new ItemStream<>(items);
    }

    public <R> ItemStream<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        List<R> mapped = new ArrayList<>(items.size());
        for (T item : items) {
            mapped.add(apply(mapper, item));
        }
        return new ItemStream<>(mapped);
    }

    /**
     * Keeps the first item of each key.
     */
    public <K> ItemStream<T> distinctBy(ThrowingFunction<? super T, K> keySelector) {
        Set<K> seen = new HashSet<>();
        List<T> distinct = new ArrayList<>();
        for (T item : items) {
            if (seen.add(apply(keySelector, item))) {
                distinct.add(item);
            }
        }
        return new ItemStream<>(distinct);
    }

    /**
     * A map from each item's key to its value, the last item winning for a key.
     */
    public <K, V> MapSupplier<K, V> toMap(ThrowingFunction<? super T, ? extends K> keySelector,
                                          ThrowingFunction<? super T, ? extends V> valueSelector) {
        Map<K, V> map = new HashMap<>();
        for (T item : items) {
            map.put(apply(keySelector, item), apply(valueSelector, item));
        }
        return () -> map;
    }

    public Supplier<List<T>> toList() {
        return () -> items;
    }

    public static <A, R> R apply(ThrowingFunction<? super A, ? extends R> function, A value) {
        try {
            return function.apply(value);
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Its get() is typed as a map, so a caller passing a raw function still reads a map.
     */
    public interface MapSupplier<K, V> extends Supplier<Map<K, V>> {
        @Override
        Map<K, V> get();
    }
}
