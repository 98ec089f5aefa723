package unnamed;

public final class SourceObservable<T> extends Single<T>
{

    /**
     * Every observer passed to subscribeActual is handed straight to this source; nothing is kept here.
     */
    public final SingleSource<T> source;

    public SourceObservable(SingleSource<T> source)
    {
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer)
    {
        source.subscribe(observer);
    }
}
