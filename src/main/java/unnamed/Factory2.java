/*
 * Gives a T by get, or by create, which may throw CreationException.
 */
package unnamed;

public interface Factory2<T> {
    T get();

    T create() throws CreationException;
}
