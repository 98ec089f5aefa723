package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source that signals only completion or an error, delivered to a CompletableObserver.
 */
public abstract class Completable implements CompletableSource {

    @Override
    public final void subscribe(CompletableObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(CompletableObserver observer);

    /**
     * @return a Completable that completes at once
     */
    public static Completable complete() {
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                EmptyDisposable.completeCompletable(observer);
            }
        };
    }

    public final Completable doOnComplete(ActionCallback onComplete) {
        return new CompletableCallbacks(this, d -> { }, e -> { }, onComplete, () -> { }, () -> { }, () -> { });
    }

    /**
     * @return a Completable that completes instead of failing when the predicate accepts the
     * error; a failing predicate passes both errors on
     */
    public final Completable onErrorComplete(final Predicate3<? super Throwable> predicate) {
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                source.subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        boolean complete;
                        try {
                            complete = predicate.test(e);
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            observer.onError(new CompositeException(e, ex));
                            return;
                        }
                        if (complete) {
                            observer.onComplete();
                        } else {
                            observer.onError(e);
                        }
                    }
                });
            }
        };
    }

    /**
     * @return a Completable that subscribes to this one on the scheduler
     */
    public final Completable subscribeOn(Scheduler scheduler) {
        return new CompletableSubscribeOn(this, scheduler);
    }

    /**
     * @return a Completable that delivers the outcome on the scheduler
     */
    public final Completable observeOn(final Scheduler scheduler) {
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                source.subscribe(new ObserveOnObserver(observer, scheduler));
            }
        };
    }

    /**
     * @return a Single of the supplier's result once this Completable completes
     */
    public final <T> Single<T> toSingle(Callable<? extends T> completionValueSupplier) {
        return new DeferredValue<T>(this, completionValueSupplier, null);
    }

    /**
     * Subscribes without callbacks; an error goes to RxErrors.
     */
    public final Disposable subscribe() {
        CompletionCallbackObserver observer = new CompletionCallbackObserver(() -> { });
        subscribe(observer);
        return observer;
    }

    /**
     * Hands the outcome to the scheduler and delivers it from there.
     */
    public static final class ObserveOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
        private static final long serialVersionUID = 8571289934935992137L;

        public final CompletableObserver downstream;
        public final Scheduler scheduler;
        public Throwable error;

        public ObserveOnObserver(CompletableObserver downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            // Written before scheduling, so run() sees it.
            error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            Throwable e = error;
            if (e != null) {
                error = null;
                downstream.onError(e);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
