package unnamed;

/**
 * Adapts an Publisher to Flowable by passing each subscriber straight to the source.
 */
public final class WrappedPublisher<T> extends Flowable<T> {
    public final Publisher<? extends T> source;

    public WrappedPublisher(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        this.source.subscribe(s);
    }
}
