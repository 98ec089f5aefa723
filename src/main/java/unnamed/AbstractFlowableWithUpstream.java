package unnamed;

/**
 * Base for Flowable operators that subscribe to one upstream Flowable.
 *
 * @param <T> the upstream item type
 * @param <R> the item type emitted downstream
 */
public abstract class AbstractFlowableWithUpstream<T, R> extends Flowable<R> {

    public final Flowable<T> source;

    public AbstractFlowableWithUpstream(Flowable<T> source) {
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        this.source = source;
    }
}
