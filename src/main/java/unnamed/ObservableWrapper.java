package unnamed;

/**
 * Adapts an ObservableSource to Observable. Each subscriber is passed straight to the source.
 */
public final class ObservableWrapper<T> extends Observable<T> {

    public final ObservableSource<T> source;

    public ObservableWrapper(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
