package unnamed;

public final class SourceObservable<T> extends Single<T>
{

    /**
     * Every observer passed to subscribeActual is handed straight to this source; nothing is kept here.
     */
    public final ObservableSource4<T> source;

    public SourceObservable(ObservableSource4<T> source)
    {
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer)
    {
        source.subscribe(observer);
    }
}
