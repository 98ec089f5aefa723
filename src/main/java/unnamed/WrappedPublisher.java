package unnamed;

/**
 * Adapts an ObservableSource2 to Flowable by passing each subscriber straight to the source.
 */
public final class WrappedPublisher<T> extends Flowable<T> {
    public final ObservableSource2<? extends T> source;

    public WrappedPublisher(ObservableSource2<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        this.source.subscribe(s);
    }
}
