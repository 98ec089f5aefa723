package unnamed;

/**
 * Push source: signals reach the given MaybeSubscriber after subscribe.
 */
public interface ObservableSource4<T> {
    void subscribe(MaybeSubscriber<? super T> observer);
}
