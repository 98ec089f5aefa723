package unnamed;

public final class SourceObservable<T> extends sg6<T>
{

    /**
     * Every observer passed to E is handed straight to this source; nothing is kept here.
     */
    public final wg6<T> source;

    public SourceObservable(wg6<T> source)
    {
        this.source = source;
    }

    @Override
    public void E(ug6<? super T> observer)
    {
        source.b(observer);
    }
}
