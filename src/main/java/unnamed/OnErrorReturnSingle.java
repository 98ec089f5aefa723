/*
 * Passes the source's subscription and success straight through, and turns an error into a success
 * with a value from fallbackFunction, or fallbackValue when the function is null.
 */
package unnamed;

/** Returns a fallback value when the source Single signals an onError(). */
public final class OnErrorReturnSingle<T> extends Single<T> {

  public final SingleSource<? extends T> source;

  public final ThrowingFunction<? super Throwable, ? extends T> fallbackFunction;

  public final T fallbackValue;

  public OnErrorReturnSingle(SingleSource<? extends T> source,
      ThrowingFunction<? super Throwable, ? extends T> fallbackFunction,
      T fallbackValue) {
    this.source = source;
    this.fallbackFunction = fallbackFunction;
    this.fallbackValue = fallbackValue;
  }

  @Override
  public void subscribeActual(final MaybeSubscriber<? super T> observer) {
    source.subscribe(new ErrorReturnObserver(observer));
  }

  public final class ErrorReturnObserver implements MaybeSubscriber<T> {

    public final MaybeSubscriber<? super T> downstream;

    public ErrorReturnObserver(MaybeSubscriber<? super T> downstream) {
      this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
      downstream.onSubscribe(d);
    }

    @Override
    public void onSuccess(T value) {
      downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
      T v;
      // The function takes precedence: fallbackValue is used only when fallbackFunction is null.
      if (fallbackFunction != null) {
        try {
          // If the function throws, fatal errors are rethrown and others go downstream together
          // with the original error in a CompositeException.
          v = fallbackFunction.apply(e);
        } catch (Throwable ex) {
          Exceptions.throwIfFatal(ex);
          downstream.onError(new CompositeException(e, ex));
          return;
        }
      } else {
        v = fallbackValue;
      }

      // A null fallback becomes a NullPointerException whose cause is the original error, so no
      // null success reaches the downstream.
      if (v == null) {
        NullPointerException npe = new NullPointerException("Value supplied was null");
        npe.initCause(e);
        downstream.onError(npe);
        return;
      }

      downstream.onSuccess(v);
    }
  }
}
