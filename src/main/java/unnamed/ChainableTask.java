package unnamed;

/**
 * Task type that toChainable can adapt into a SerializedProcessor for chaining.
 */
public abstract class ChainableTask<T> extends Flowable<T> implements Subscriber<T>, Publisher<T>, FlowableSubscriber<T> {

    // Wraps this task in a SerializedProcessor unless it already is one.
    public final ChainableTask<T> toChainable() {
        return this instanceof SerializedProcessor ? this : new SerializedProcessor<T>(this);
    }
}
