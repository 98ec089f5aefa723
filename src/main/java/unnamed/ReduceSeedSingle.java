/*
 * Folds each upstream item into an accumulator that starts at the seed; completion emits the
 * accumulator once and an error is forwarded once. Setting the accumulator to null marks the
 * observer as finished, so signals after a terminal event are dropped or reported globally.
 */
package unnamed;

/**
 * Reduces the upstream items with a reducer function and emits the last result
 * if the upstream succeeds.
 *
 * @param <T> the input value type
 * @param <R> the result value type
 */
public final class ReduceSeedSingle<T, R> extends Single<R> {

  public final ObservableSource<T> source;

  public final R seed;

  public final ThrowingBiFunction<R, ? super T, R> reducer;

  /**
   * A null seed makes onNext and onComplete do nothing, so the downstream never gets a result.
   */
  public ReduceSeedSingle(ObservableSource<T> source, R seed,
      ThrowingBiFunction<R, ? super T, R> reducer) {
    this.source = source;
    this.seed = seed;
    this.reducer = reducer;
  }

  @Override
  public void subscribeActual(MaybeSubscriber<? super R> t) {
    source.subscribe(new ReduceSeedObserver<T, R>(t, reducer, seed));
  }

  public static final class ReduceSeedObserver<T, R> implements Observer<T>, Disposable {
    public final MaybeSubscriber<? super R> downstream;

    public R accumulator;

    public Disposable upstream;

    public final ThrowingBiFunction<R, ? super T, R> reducer;

    public ReduceSeedObserver(MaybeSubscriber<? super R> actual, ThrowingBiFunction<R, ? super T, R> reducer, R seed) {
      this.downstream = actual;
      this.accumulator = seed;
      this.reducer = reducer;
    }

    @Override
    public void dispose() {
      upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
      return upstream.isDisposed();
    }

    @Override
    public void onSubscribe(Disposable d) {
      // validate rejects a second subscription; the first is stored and this observer is handed
      // downstream as its Disposable.
      if (DisposableHelper.validate(this.upstream, d)) {
        this.upstream = d;

        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onNext(T value) {
      R current = accumulator;
      // A null accumulator means a terminal event already happened, so the item is ignored.
      if (current != null) {
        try {
          // A null result from the reducer is turned into an error.
          current = ObjectHelper.requireNonNull(reducer.apply(current, value), "The reducer returned a null value");

          accumulator = current;
        } catch (Throwable ex) {
          Exceptions.throwIfFatal(ex);
          // Disposes upstream first so no more items arrive, then onError clears the accumulator
          // and signals downstream.
          upstream.dispose();
          onError(ex);
        }
      }
    }

    @Override
    public void onError(Throwable e) {
      // An error after termination goes to the global handler instead of the downstream.
      if (accumulator != null) {
        accumulator = null;
        downstream.onError(e);
      } else {
        RxErrors.report(e);
      }
    }

    @Override
    public void onComplete() {
      R current = accumulator;
      if (current != null) {
        // Cleared before emitting so a later completion or error is not delivered again.
        accumulator = null;
        downstream.onSuccess(current);
      }
    }

  }

}
