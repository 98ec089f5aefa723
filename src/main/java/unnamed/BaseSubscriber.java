/*
 * Sits between an upstream source and a downstream observer: onSubscribe stores the upstream,
 * keeps it for fusion when it is a QueueDisposable, and hands this object to downstream. Terminal
 * signals pass on at most once, guarded by done, and subclasses hook the subscribe step through
 * isReady and afterSubscribe and call fail when their own processing throws.
 */
package unnamed;

/**
 * Base for operators that forward signals to a downstream observer and support
 * queue fusion with the upstream.
 */
public abstract class BaseSubscriber<T, R> implements Observer<T>, QueueDisposable<R> {

  public final Observer<? super R> downstream;

  public QueueDisposable<T> queueSubscription;

  public Disposable subscription;

  public int sourceMode;

  public boolean done;

  public BaseSubscriber(Observer<? super R> downstream) {
    this.downstream = downstream;
  }

  @Override
  public final void onSubscribe(Disposable s) {
    if (DisposableHelper.validate(this.subscription, s)) {
      this.subscription = s;
      if (s instanceof QueueDisposable) {
        this.queueSubscription = (QueueDisposable<T>) s;
      }

      // When isReady returns false, downstream gets no onSubscribe here and afterSubscribe does
      // not run.
      if (isReady()) {
        downstream.onSubscribe(this);
        afterSubscribe();
      }
    }
  }

  public boolean isReady() {
    return true;
  }

  public void afterSubscribe() {

  }

  @Override
  public void onError(Throwable t) {
    // A later error goes to RxErrors, since downstream has already had its terminal signal.
    if (done) {
      RxErrors.report(t);
      return;
    }
    done = true;
    downstream.onError(t);
  }

  @Override
  public void onComplete() {
    if (done) {
      return;
    }
    done = true;
    downstream.onComplete();
  }

  public final void fail(Throwable exception) {
    // Fatal errors are rethrown first; otherwise upstream is disposed before downstream sees the
    // error.
    Exceptions.throwIfFatal(exception);
    subscription.dispose();
    onError(exception);
  }

  public final int requestFusion(int mode) {
    QueueDisposable<T> qs = queueSubscription;
    // mode bit 4 marks an async boundary, which prevents fusion
    if (qs != null && (mode & 4) == 0) {
      int m = qs.mapIndex(mode);
      if (m != 0) {
        // A refusal (0) leaves the previously granted sourceMode unchanged.
        sourceMode = m;
      }
      return m;
    }
    return 0;
  }

  @Override
  public void clear() {
    queueSubscription.clear();
  }

  @Override
  public void dispose() {
    subscription.dispose();
  }

  @Override
  public boolean isDisposed() {
    return subscription.isDisposed();
  }

  @Override
  public final boolean offer(R o) {
    throw new UnsupportedOperationException("Should not be called!");
  }

  @Override
  public boolean isEmpty() {
    return queueSubscription.isEmpty();
  }
}
