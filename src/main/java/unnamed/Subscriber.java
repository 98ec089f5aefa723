package unnamed;

/**
 * Consumer of a backpressured stream: receives the Subscription, then items as they are requested,
 * then completion or an error.
 *
 * @param <T> the item type
 */
public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
