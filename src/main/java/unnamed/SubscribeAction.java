/*
 * Pushes values of type T into a given ValueEmitter; may throw any exception.
 */
package unnamed;

public interface SubscribeAction<T> {
    void subscribe(ValueEmitter<T> parent) throws Exception;
}
