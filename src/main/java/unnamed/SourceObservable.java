package unnamed;

public final class SourceObservable<T> extends Single<T>
{

    /**
     * Every observer passed to E is handed straight to this source; nothing is kept here.
     */
    public final ObservableSource4<T> source;

    public SourceObservable(ObservableSource4<T> source)
    {
        this.source = source;
    }

    @Override
    public void E(MaybeSubscriber<? super T> observer)
    {
        source.b(observer);
    }
}
