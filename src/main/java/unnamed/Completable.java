/*
 * A lazy source that ends once, by completing or by failing, together with its operators. Each
 * factory and operator returns an anonymous or helper Completable whose subscribeActual wires an
 * observer to the upstream only when subscribe is called, so nothing runs before then and each
 * subscription starts the work again. Disposal flows back through the Disposable handed to
 * onSubscribe; CreateEmitter keeps it in an AtomicReference so that the first of a terminal signal
 * or a dispose wins.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source that signals only completion or an error, delivered to a CompletableObserver.
 */
public abstract class Completable implements CompletableSource {

    @Override
    public final void subscribe(CompletableObserver observer) {
        // Rejecting null here spares every subscribeActual its own check.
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
        // No upstream and no work: each observer is completed at once through EmptyDisposable.
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                EmptyDisposable.completeCompletable(observer);
            }
        };
    }

    /**
     * @return a Completable that runs the action for each observer and completes, or fails with
     * what the action throws
     */
    public static Completable fromAction(final ActionCallback action) {
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                // This disposable does nothing on dispose beyond recording it, so a dispose during
                // the action cannot stop the action but does keep its outcome from being
                // delivered.
                RunnableDisposable d = new RunnableDisposable(() -> { });
                observer.onSubscribe(d);
                try {
                    action.run();
                } catch (Throwable e) {
                    // Exceptions.throwIfFatal sees the error first, so whatever it rethrows leaves
                    // this method instead of reaching onError.
                    Exceptions.throwIfFatal(e);
                    if (!d.isDisposed()) {
                        observer.onError(e);
                    }
                    return;
                }
                if (!d.isDisposed()) {
                    observer.onComplete();
                }
            }
        };
    }

    /**
     * @return a Completable whose observers each run the action, which ends it through the
     * listener; an exception it throws becomes the error
     */
    public static Completable create(final ThrowingConsumer<CompletionListener> source) {
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                // The emitter is both the observer's disposable and the action's listener, so
                // disposing it and ending it share one state.
                CreateEmitter parent = new CreateEmitter(observer);
                observer.onSubscribe(parent);
                try {
                    source.accept(parent);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // onError returns false when the emitter had already ended or been disposed,
                    // and the exception then goes to RxErrors.report instead of being dropped.
                    // Example: an action that calls onComplete and then throws gets its throw
                    // reported.
                    if (!parent.onError(e)) {
                        RxErrors.report(e);
                    }
                }
            }
        };
    }

    /**
     * @return a Completable that asks the supplier for a new source for each observer
     */
    public static Completable defer(final Callable<? extends CompletableSource> supplier) {
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                CompletableSource next;
                try {
                    // Called once per subscription, so each observer can get a fresh source; an
                    // exception from the call or from the check becomes that observer's error.
                    next = ObjectHelper.requireNonNull(supplier.call(), "The supplier returned a null CompletableSource");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptyDisposable.errorCompletable(e, observer);
                    return;
                }
                next.subscribe(observer);
            }
        };
    }

    /**
     * @return a Completable that subscribes to the next source once this one completes
     */
    public final Completable andThen(CompletableSource next) {
        return new SingleResumeSource(this, next);
    }

    /**
     * @return a Single that subscribes to the next source once this one completes
     */
    public final <T> Single<T> andThen(Single<T> next) {
        // Goes through Maybe and back, so this Single is built on the Maybe form of andThen.
        return andThen(next.toMaybe()).toSingle();
    }

    /**
     * @return a Maybe that subscribes to the next source once this one completes
     */
    public final <T> Maybe<T> andThen(final Subscribable<T> next) {
        return new MaybeDelayWithCompletable<T>(next, this);
    }

    /**
     * @return a Completable that hands each error to the Flowable that the handler was given, and
     * subscribes again when the handler's source emits; it ends when that source ends
     */
    public final Completable retryWhen(final ThrowingFunction<? super Flowable<Throwable>, ? extends Publisher<?>> handler) {
        // Each subscription owns its own state: errors is the subscriber of the Flowable given to
        // the handler, current the running upstream, signals the subscription to the handler's
        // Publisher, and done makes sure only one terminal signal reaches observer.
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                final AtomicReference<Subscriber<? super Throwable>> errors = new AtomicReference<Subscriber<? super Throwable>>();
                final AtomicDisposable current = new AtomicDisposable();
                final AtomicReference<Subscription> signals = new AtomicReference<Subscription>();
                final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
                // Disposing stops both the running upstream and the handler's signals.
                observer.onSubscribe(new RunnableDisposable(() -> {
                    current.dispose();
                    SubscriptionHelper.cancel(signals);
                }));
                Publisher<?> when;
                try {
                    // This Flowable never emits on its own; it only keeps its subscriber so that
                    // main's onError can push errors into it. A handler that never subscribes to
                    // it leaves errors null.
                    when = ObjectHelper.requireNonNull(handler.apply(new Flowable<Throwable>() {
                        @Override
                        public void subscribeActual(Subscriber<? super Throwable> s) {
                            s.onSubscribe(EmptySubscription.INSTANCE);
                            errors.set(s);
                        }
                    }), "The handler returned a null Publisher");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
                final CompletableObserver main = new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current.setDisposable(d);
                    }

                    @Override
                    public void onComplete() {
                        if (done.compareAndSet(false, true)) {
                            SubscriptionHelper.cancel(signals);
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no subscriber on the error Flowable, the error ends the whole
                        // Completable directly instead of waiting for a retry signal.
                        Subscriber<? super Throwable> s = errors.get();
                        if (s != null) {
                            s.onNext(e);
                        } else if (done.compareAndSet(false, true)) {
                            observer.onError(e);
                        }
                    }
                };
                // The signal source is subscribed before the first upstream subscription, so a
                // handler that subscribes at once is in place before any error can arrive.
                when.subscribe(new Subscriber<Object>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        if (SubscriptionHelper.setOnce(signals, s)) {
                            // Unbounded request: every signal the handler emits is wanted, and
                            // each one causes a resubscription.
                            s.request(Long.MAX_VALUE);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (!current.isDisposed()) {
                            // Resubscribes with the same main observer, whose onSubscribe puts the
                            // new upstream into current.
                            source.subscribe(main);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The handler's source ending also ends the result, and the upstream that
                        // may still be running is disposed.
                        if (done.compareAndSet(false, true)) {
                            current.dispose();
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (done.compareAndSet(false, true)) {
                            current.dispose();
                            observer.onComplete();
                        }
                    }
                });
                source.subscribe(main);
            }
        };
    }

    public final Completable doOnError(ThrowingConsumer<? super Throwable> onError) {
        // Only onError gets a real callback here; every other hook passed to CompletableCallbacks
        // is a no-op.
        return new CompletableCallbacks(this, d -> { }, onError, () -> { }, () -> { }, () -> { }, () -> { });
    }

    /**
     * @return a Completable that completes instead of failing, whatever the error
     */
    public final Completable onErrorComplete() {
        return onErrorComplete(e -> true);
    }

    /**
     * @return a Completable that subscribes again, at most times more, after an error that the
     * predicate accepts
     */
    public final Completable retry(final long times, final ThrowingPredicate<? super Throwable> predicate) {
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                // One disposable serves all attempts: each resubscription's upstream goes into
                // current, so disposing it stops whichever attempt is running.
                final AtomicDisposable current = new AtomicDisposable();
                observer.onSubscribe(current);
                // The observer starts its own first attempt through next, which also checks for
                // disposal.
                new CompletableObserver() {
                    public long remaining = times;

                    // Skips resubscribing once disposed, so a dispose between attempts ends the
                    // retries.
                    public void next() {
                        if (!current.isDisposed()) {
                            source.subscribe(this);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        current.setDisposable(d);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        boolean again;
                        try {
                            // The count is checked before the predicate and drops on each error.
                            // Example: times 2 gives remaining 2 and then 1 for two retried
                            // errors; the third error finds 0 and is passed on. The predicate is
                            // not asked once the count is spent.
                            again = remaining-- > 0 && predicate.test(e);
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            // A throwing predicate ends the sequence with both the original error
                            // and its own.
                            observer.onError(new CompositeException(e, ex));
                            return;
                        }
                        if (again) {
                            next();
                        } else {
                            observer.onError(e);
                        }
                    }
                }.next();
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
    public final Completable onErrorComplete(final ThrowingPredicate<? super Throwable> predicate) {
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                // The upstream's disposable is passed straight to observer, with no wrapping.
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
                            // Example: a predicate that accepts only IOException turns that error
                            // into completion and passes any other error on.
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
                // Only delivery moves to the scheduler; the subscription to the source itself
                // happens on the caller's thread.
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
        // Keep the returned Disposable in order to cancel; the empty action means completion does
        // nothing.
        CompletionCallbackObserver observer = new CompletionCallbackObserver(() -> { });
        subscribe(observer);
        return observer;
    }

    /**
     * Runs onComplete on completion; an error goes to RxErrors.
     */
    public final Disposable subscribe(ActionCallback onComplete) {
        CompletionCallbackObserver observer = new CompletionCallbackObserver(onComplete);
        subscribe(observer);
        return observer;
    }

    public final Disposable subscribe(ActionCallback onComplete, ThrowingConsumer<? super Throwable> onError) {
        CompletionCallbackObserver observer = new CompletionCallbackObserver(onError, onComplete);
        subscribe(observer);
        return observer;
    }

    /**
     * Hands on the first end that Completable.create's action signals, while not disposed.
     */
    public static final class CreateEmitter extends AtomicReference<Disposable> implements CompletionListener, Disposable {
        private static final long serialVersionUID = -2467358622224974244L;

        public final CompletableObserver downstream;

        public CreateEmitter(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            // getAndSet to DISPOSED lets only the first terminal call through; a later call, or
            // one after dispose, sees DISPOSED and does nothing.
            Disposable d = getAndSet(DisposableHelper.DISPOSED);
            if (d != DisposableHelper.DISPOSED) {
                downstream.onComplete();
            }
        }

        /**
         * @return false when the error could not be delivered, as the emitter had already ended
         */
        @Override
        public boolean onError(Throwable e) {
            Disposable d = getAndSet(DisposableHelper.DISPOSED);
            if (d == DisposableHelper.DISPOSED) {
                return false;
            }
            // A null error is replaced with a NullPointerException, so downstream never receives
            // null.
            downstream.onError(e == null ? new NullPointerException("onError called with null") : e);
            return true;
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
            // Only when setOnce accepts d does downstream get this object as its disposable, so a
            // second onSubscribe is not passed on.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            // The scheduled task becomes this object's disposable, so a dispose after the outcome
            // but before its delivery cancels that delivery.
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
            // Reads and clears error; a null error means this run delivers completion.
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
