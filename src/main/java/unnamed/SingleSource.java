/*
 * A source that delivers one outcome to the observer it is given.
 */
package unnamed;

public interface SingleSource<T> {
    void subscribe(MaybeSubscriber<? super T> observer);
}
