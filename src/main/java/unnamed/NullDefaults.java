/*
 * Replaces null with a fallback. The numeric helpers unbox to a primitive, and the others go
 * through orDefault with an empty string or an immutable empty collection.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NullDefaults {

    public static double orDefaultDouble(Double value, double defaultValue) {
        // Unboxing happens only after the null check, so a null Double gives defaultValue instead
        // of a NullPointerException.
        return value != null ? value : defaultValue;
    }

    public static long orDefaultLong(Long value, long defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String orEmptyString(String value) {
        return orDefault(value, "");
    }

    public static <T> Collection<T> orEmptyCollection(Collection<T> value) {
        return orDefault(value, Collections.<T>emptyList());
    }

    public static <T> List<T> orEmptyList(List<T> value) {
        return orDefault(value, Collections.<T>emptyList());
    }

    public static <K, V> Map<K, V> orEmptyMap(Map<K, V> value) {
        return orDefault(value, Collections.<K, V>emptyMap());
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

}
