/*
 * Turns a source that may finish without a value into a single result. A value or an error is
 * forwarded unchanged. Completion without a value emits defaultValue, or a NoSuchElementException
 * when the default is null. The observer holds the upstream Disposable and replaces it with
 * DISPOSED on every terminal event.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class DefaultMaybe<T> extends Single<T> {

  public final Subscribable<T> source;

  public final T defaultValue;

  public DefaultMaybe(Subscribable<T> source, T defaultValue) {
    this.source = source;
    this.defaultValue = defaultValue;
  }

  @Override
  public void subscribeActual(MaybeSubscriber<? super T> observer) {
    source.subscribe(new DefaultMaybeObserver<T>(observer, defaultValue));
  }

  public static final class DefaultMaybeObserver<T> implements SingleCallback<T>, Disposable {

    public final MaybeSubscriber<? super T> downstream;

    public final T defaultValue;

    public Disposable upstream;

    public DefaultMaybeObserver(MaybeSubscriber<? super T> actual, T defaultValue) {
      this.downstream = actual;
      this.defaultValue = defaultValue;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // Only when validate accepts d does this observer pass itself downstream, so downstream
      // disposal goes through dispose below.
      if (DisposableHelper.validate(upstream, d)) {
        upstream = d;

        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onSuccess(T value) {
      upstream = DisposableHelper.DISPOSED;
      downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
      upstream = DisposableHelper.DISPOSED;
      downstream.onError(e);
    }

    @Override
    public void onComplete() {
      upstream = DisposableHelper.DISPOSED;
      T v = defaultValue;
      if (v != null) {
        downstream.onSuccess(v);
      } else {
        downstream.onError(new NoSuchElementException("The MaybeSource is empty"));
      }
    }

    @Override
    public boolean isDisposed() {
      return upstream.isDisposed();
    }

    @Override
    public void dispose() {
      upstream.dispose();
      // Replaced after disposing, matching the terminal callbacks, so later isDisposed calls query
      // the DISPOSED marker.
      upstream = DisposableHelper.DISPOSED;
    }
  }
}
