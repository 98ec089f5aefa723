/*
 * Generic supplier whose get returns a T; nothing here fixes caching or null rules.
 */
package unnamed;

public interface Provider<T> {
    T get();
}
