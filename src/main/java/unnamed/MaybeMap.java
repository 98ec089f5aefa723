/*
 * Maps the one success value of the source through mapper and forwards the result, and passes
 * errors and empty completion on unchanged. MapObserver sits between source and downstream and
 * gives itself to the downstream as the Disposable. Disposing it disposes the upstream and swaps
 * in the DISPOSED marker.
 */
package unnamed;

/**
 * Maps the success value of a Maybe onto a
 * target value which may have a different type and calls the downstreams onSuccess method.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public final class MaybeMap<T, R> extends UpstreamOperator<T, R> {

  public final ThrowingFunction<? super T, ? extends R> mapper;

  public MaybeMap(Subscribable<T> source, ThrowingFunction<? super T, ? extends R> mapper) {
    super(source);
    this.mapper = mapper;
  }

  @Override
  public void subscribeActual(final SingleCallback<? super R> t) {
    source.subscribe(new MapObserver<T, R>(t, mapper));
  }

  public static final class MapObserver<T, R> implements SingleCallback<T>, Disposable {

    public final SingleCallback<? super R> downstream;

    public final ThrowingFunction<? super T, ? extends R> mapper;

    public Disposable upstream;

    public MapObserver(SingleCallback<? super R> actual, ThrowingFunction<? super T, ? extends R> mapper) {
      this.downstream = actual;
      this.mapper = mapper;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // validate accepts only the first Disposable. A second onSubscribe while upstream is already
      // set is rejected and not forwarded.
      if (DisposableHelper.validate(this.upstream, d)) {
        this.upstream = d;
        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onSuccess(T value) {
      R v;
      try {
        // A null result is turned into an error, so the downstream gets onError with "The mapper
        // returned a null item" instead of onSuccess(null).
        v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null item");
      } catch (Throwable e) {
        // Fatal throwables are rethrown. All other mapper failures end the sequence through
        // downstream.onError, and onSuccess is skipped.
        Exceptions.throwIfFatal(e);
        downstream.onError(e);
        return;
      }

      downstream.onSuccess(v);
    }

    @Override
    public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }

    @Override
    public void dispose() {
      Disposable d = upstream;
      // The DISPOSED marker is stored before the old Disposable is disposed, so isDisposed reports
      // true from then on.
      upstream = DisposableHelper.DISPOSED;
      d.dispose();
    }

    @Override
    public boolean isDisposed() {
      return upstream.isDisposed();
    }
  }

}
