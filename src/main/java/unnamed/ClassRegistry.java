/*
 * Keeps one instance per Class; get returns it, put returns the replaced one, each null when
 * absent.
 */
package unnamed;

import java.util.HashMap;

public class ClassRegistry {
    public final HashMap<Class, Object> instances = new HashMap<>();

    public <T> T getInstance(Class<T> clazz) {
        return clazz.cast(instances.get(clazz));
    }

    public <T> T putInstance(Class<T> clazz, T value) {
        return clazz.cast(instances.put(clazz, value));
    }
}
