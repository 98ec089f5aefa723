/*
 * Callbacks through which a source delivers its disposable, items, completion and errors.
 */
package unnamed;

public interface Observer<T> {

    void onSubscribe(Disposable disposable);

    void onNext(T t);

    void onComplete();

    void onError(Throwable t);
}
