/*
 * Turns a source that may succeed, fail or complete into one that only terminates. ObserverImpl
 * passes itself to downstream as the Disposable, drops any success value and signals onComplete
 * instead, and passes errors through. Each terminal signal replaces upstream with DISPOSED.
 */
package unnamed;

public final class MaybeToObservable<T> extends UpstreamOperator<T, T> {
  public MaybeToObservable(Subscribable<T> source) {
      super(source);
  }

  @Override
  public void subscribeActual(SingleCallback<? super T> observer) {
      source.subscribe(new ObserverImpl<T>(observer));
  }
  
  public static final class ObserverImpl<T> implements SingleCallback<T>, Disposable {
    
    public final SingleCallback<? super T> downstream;

    public Disposable upstream;

    public ObserverImpl(SingleCallback<? super T> actual) {
        this.downstream = actual;
    }

    @Override
    public void dispose() {
        upstream.dispose();
        upstream = DisposableHelper.DISPOSED;
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // validate rejects a second subscription once upstream is already set, so downstream gets
        // onSubscribe only once.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onSuccess(T value) {
        // The value is discarded, so downstream only learns that the source finished.
        upstream = DisposableHelper.DISPOSED;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        upstream = DisposableHelper.DISPOSED;
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        upstream = DisposableHelper.DISPOSED;
        downstream.onComplete();
    }
}
}
