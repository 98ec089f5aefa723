package unnamed;

/**
 * Adapts an ObservableSource3 to Observable. Each subscriber is passed straight to the source.
 */
public final class ObservableWrapper<T> extends Observable<T> {

    public final ObservableSource3<T> source;

    public ObservableWrapper(ObservableSource3<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(observer);
    }
}
