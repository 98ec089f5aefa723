/*
 * An observable operator that forwards only the items for which the predicate returns true.
 * subscribeActual wraps the downstream observer in a FilterObserver and subscribes it to the
 * source. In normal mode (sourceMode 0), onNext tests each item itself. In fused mode, the filter
 * is instead applied in take, which pulls from the fused queue.
 */
package unnamed;

public final class FilterObservable<T> extends AbstractObservable<T, T> {
  public final Predicate<? super T> predicate;

  public FilterObservable(ObservableSource<T> source, Predicate<? super T> predicate) {
      super(source);
      this.predicate = predicate;
  }

  @Override
  public void subscribeActual(Observer<? super T> t) {
      source.subscribe(new FilterObserver<T>(t, predicate));
  }
  
  public static final class FilterObserver<T> extends BaseSubscriber<T, T> {

    public final Predicate<? super T> filter;

    public FilterObserver(Observer<? super T> actual, Predicate<? super T> filter) {
        super(actual);
        this.filter = filter;
    }

    @Override
    public void onNext(T t) {
        // In fused mode the item is not tested here. The null only signals downstream to take, and
        // take applies the filter.
        if (sourceMode == 0) {
            boolean b;

            try {
                b = filter.test(t);
            } catch (Throwable e) {
                // A predicate that throws ends the stream through fail, and the item is not
                // delivered.
                fail(e);
                return;
            }

            if (b) {
                downstream.onNext(t);
            }
        } else {
            downstream.onNext(null);
        }
    }

    @Override
    public int mapIndex(int mode) {
        // The fusion mode is negotiated by requestFusion in the base class, and that mode decides
        // which branch onNext takes.
        return requestFusion(mode);
    }

    @Override
    public T take() throws Exception {

        for (;;) {
            // Rejected items are skipped by looping. A null from the queue means it is empty and
            // is returned as is, without testing.
            T item = queueSubscription.take();

            if (item == null || filter.test(item)) {
                return item;
            }
        }
    }
}
}
