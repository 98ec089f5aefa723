/*
 * A source that reports its result to a callback and may throw.
 */
package unnamed;

public interface SingleResultSource<T> {

    void subscribe(SingleResultCallback<T> callback) throws Exception;

}
