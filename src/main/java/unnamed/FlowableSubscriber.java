package unnamed;

/**
 * A Subscriber of the project's own Flowables, which subscribe it through Flowable.subscribe.
 *
 * @param <T> the item type
 */
public interface FlowableSubscriber<T> extends Subscriber<T> {
    @Override
    void onSubscribe(Subscription s);
}
