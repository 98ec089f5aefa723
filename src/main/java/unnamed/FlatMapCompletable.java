/*
 * The operator subscribes a FlatMapCompletableObserver to the Flowable. It requests maxConcurrency
 * items, or an unbounded amount for Integer.MAX_VALUE. Each item is mapped to a CompletableSource
 * and subscribed with an InnerObserver tracked in a DisposableBag. The observer's AtomicInteger
 * counts the upstream plus the active inner sources, and in bounded mode each finished source
 * requests one more item. Errors collect in an ExceptionCollector. With delayErrors they are
 * emitted once the count reaches zero; otherwise the first error disposes everything and is
 * emitted at once. fuseToObservable wraps the same parameters in a Flowable form.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// Maps each upstream item to a CompletableSource and completes once the upstream and all inner sources have completed.
public final class FlatMapCompletable<T> extends Completable
    implements FlowableFusible<T> {

  public final Flowable<T> source;

  public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

  public final boolean delayErrors;

  public final int maxConcurrency;

  public FlatMapCompletable(Flowable<T> source,
      ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors,
      int maxConcurrency) {
    this.source = source;
    this.mapper = mapper;
    this.delayErrors = delayErrors;
    this.maxConcurrency = maxConcurrency;
  }

  @Override
  public void subscribeActual(CompletableObserver observer) {
    source.subscribe(new FlatMapCompletableObserver<T>(observer, mapper, delayErrors, maxConcurrency));
  }

  @Override
  public Flowable<T> fuseToObservable() {
    return RxErrors.assemble(new FlatMapCompletableFlowable<T>(source, mapper, delayErrors, maxConcurrency));
  }

  public static final class FlatMapCompletableObserver<T> extends AtomicInteger
      implements FlowableSubscriber<T>, Disposable {

    private static final long serialVersionUID = 8443155186132538303L;

    public final CompletableObserver downstream;

    public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

    public final boolean delayErrors;

    public final ExceptionCollector errors;

    public final DisposableBag observers;

    public final int maxConcurrency;

    public Subscription upstream;

    public volatile boolean disposed;

    public FlatMapCompletableObserver(CompletableObserver observer,
        ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors,
        int maxConcurrency) {
      this.downstream = observer;
      this.mapper = mapper;
      this.delayErrors = delayErrors;
      this.errors = new ExceptionCollector();
      this.observers = new DisposableBag();
      this.maxConcurrency = maxConcurrency;
      // The count starts at 1 for the upstream itself, and onNext adds one per item. Example: two
      // items make it 3; two inner completions and the upstream onComplete bring it to 0, which
      // triggers the terminal event.
      lazySet(1);
    }

    @Override
    public void onSubscribe(Subscription s) {
      if (SubscriptionHelper.validate(upstream, s)) {
        upstream = s;

        downstream.onSubscribe(this);

        // In bounded mode, at most maxConcurrency items are outstanding at first; onComplete and
        // delayed onError each ask for one more.
        if (maxConcurrency == Integer.MAX_VALUE) {
          s.request(Long.MAX_VALUE);
        } else {
          s.request(maxConcurrency);
        }
      }
    }

    @Override
    public void onNext(T t) {
      CompletableSource cs;

      try {
        cs = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null CompletableSource");
      } catch (Throwable ex) {
        // A failing or null-returning mapper cancels the upstream and takes the normal onError
        // path.
        Exceptions.throwIfFatal(ex);
        upstream.cancel();
        onError(ex);
        return;
      }

      // Counted before subscribing, so a synchronous inner completion cannot drive the count to
      // zero while the upstream is still active.
      getAndIncrement();

      InnerObserver inner = new InnerObserver();

      // After disposal, or when the bag does not accept the inner observer, the mapped source is
      // never subscribed.
      if (disposed || !observers.add(inner)) {
        return;
      }

      cs.subscribe(inner);
    }

    @Override
    public void onError(Throwable t) {
      if (errors.addThrowable(t)) {
        if (delayErrors) {
          if (decrementAndGet() == 0) {
            Throwable ex = errors.terminate();
            downstream.onError(ex);
          } else {
            if (maxConcurrency != Integer.MAX_VALUE) {
              upstream.request(1);
            }
          }
        } else {
          dispose();
          // getAndSet(0) leaves later decrements below zero, so no further terminal event is
          // emitted; only a caller that saw a positive count emits the error.
          if (getAndSet(0) > 0) {
            Throwable ex = errors.terminate();
            downstream.onError(ex);
          }
        }
      } else {
        // An error the collector does not accept is passed to RxErrors.report instead of
        // downstream.
        RxErrors.report(t);
      }
    }

    @Override
    public void onComplete() {
      // Called for upstream completion and for each inner completion; at zero, any collected
      // errors are emitted in place of completion.
      if (decrementAndGet() == 0) {
        Throwable ex = errors.terminate();
        if (ex == null) {
          downstream.onComplete();
        } else {
          downstream.onError(ex);
        }
      } else {
        if (maxConcurrency != Integer.MAX_VALUE) {
          upstream.request(1);
        }
      }
    }

    @Override
    public boolean isDisposed() {
      return observers.isDisposed();
    }

    @Override
    public void dispose() {
      disposed = true;
      upstream.cancel();
      observers.dispose();
    }

    /**
     * Removes the finished inner from the bag, then reuses the outer error path, so it counts as
     * one finished source.
     */
    public void innerError(FlatMapCompletableObserver<T>.InnerObserver inner, Throwable t) {
      observers.delete(inner);
      onError(t);
    }

    public void innerComplete(FlatMapCompletableObserver<T>.InnerObserver inner) {
      observers.delete(inner);
      onComplete();
    }

    /**
     * Stores its own Disposable through setOnce so the bag can dispose it, and routes terminal
     * events back to the enclosing observer.
     */
    public final class InnerObserver extends AtomicReference<Disposable>
        implements CompletableObserver, Disposable {

      private static final long serialVersionUID = 8606673141535671828L;

      @Override
      public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
      }

      @Override
      public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
      }

      @Override
      public void dispose() {
        DisposableHelper.dispose(this);
      }

      @Override
      public void onComplete() {
        innerComplete(this);
      }

      @Override
      public void onError(Throwable e) {
        innerError(this, e);
      }
    }
  }
}
