/*
 * Declares a single test on a value, returning true or false.
 */
package unnamed;

public interface Predicate<V> {
    boolean test(V value);
}
