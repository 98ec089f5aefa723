/*
 * Single is the base of a one-shot push type: each factory or operator returns a Single whose
 * subscribeActual builds a fresh observer chain for every subscriber, after subscribe has rejected
 * a null observer. Sources such as just, defer, create, using and zip start a chain. Operators
 * wrap this Single and relay upstream signals to the given observer, and conversions adapt it to
 * Completable, Maybe and Flowable. The nested observers keep per-subscription state in atomic
 * fields, so only the first terminal signal reaches downstream and later errors go to RxErrors. In
 * create, zip, timeout and flatMapCompletable, the coordinating object is handed to
 * observer.onSubscribe before any upstream is subscribed, so the observer can dispose from the
 * start.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of exactly one value or an error, delivered to a MaybeSubscriber.
 *
 * @param <T> the type of the value
 */
public abstract class Single<T> implements SingleSource<T> {

    @Override
    public final void subscribe(MaybeSubscriber<? super T> observer) {
        // Checking here means subscribeActual implementations reached through this method always
        // get a non-null observer.
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(MaybeSubscriber<? super T> observer);

    // Sources

    /**
     * @return a Single that gives each observer the value at once
     */
    public static <T> Single<T> just(T value) {
        // A null value is rejected when the Single is built, not later when an observer
        // subscribes.
        return new ScalarSingle<T>(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * @return a Single that calls the callable for each observer and gives its result
     */
    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        // Only the callable reference is checked here; the callable itself is not called while the
        // Single is built.
        return new CallableSingle<T>(ObjectHelper.requireNonNull(callable, "callable is null"));
    }

    /**
     * @return a Single that asks the supplier for a new source for each observer
     */
    public static <T> Single<T> defer(final Callable<? extends SingleSource<? extends T>> supplier) {
        return new Single<T>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                SingleSource<? extends T> next;
                try {
                    // A throwing supplier and a null result both land in the catch, so either one
                    // becomes an error for this observer instead of an exception thrown from
                    // subscribe.
                    next = ObjectHelper.requireNonNull(supplier.call(), "The supplier returned a null SingleSource");
                } catch (Throwable e) {
                    // Fatal throwables are rethrown; only recoverable ones are turned into an
                    // error signal.
                    Exceptions.throwIfFatal(e);
                    EmptyDisposable.errorSingleObserver(e, observer);
                    return;
                }
                // The supplier runs again for each subscription, so different observers may end up
                // on different sources.
                next.subscribe(observer);
            }
        };
    }

    /**
     * @return a Single whose observers each run the action, which hands on the value through the
     * emitter; an exception it throws becomes the error
     */
    public static <T> Single<T> create(final SubscribeAction<T> source) {
        return new Single<T>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                // The emitter is handed to the observer before the action runs, so the observer
                // can dispose it while the action is still running and turn later emitter calls
                // into no-ops.
                CreateEmitter<T> parent = new CreateEmitter<T>(observer);
                observer.onSubscribe(parent);
                try {
                    source.subscribe(parent);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // The emitter forwards only its first terminal signal, so an exception thrown
                    // after the action has already signalled goes to RxErrors rather than to the
                    // observer.
                    parent.onError(e);
                }
            }
        };
    }

    /**
     * @return a Single that fails with the error for each observer
     */
    public static <T> Single<T> error(final Throwable error) {
        // The error is checked once when the Single is built, and the same Throwable instance is
        // delivered to every observer.
        ObjectHelper.requireNonNull(error, "error is null");
        return new Single<T>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                EmptyDisposable.errorSingleObserver(error, observer);
            }
        };
    }

    /**
     * @return a Single that, for each observer, gets a resource, subscribes to the source made from
     * it and hands the resource to the disposer once the outcome is delivered (before it when
     * eager) or the observer disposes
     */
    public static <T, R> Single<T> using(final Callable<R> resourceSupplier,
            final ThrowingFunction<? super R, ? extends SingleSource<? extends T>> sourceSupplier,
            final ThrowingConsumer<? super R> disposer, final boolean eager) {
        return new Single<T>() {
            @Override
            public void subscribeActual(final MaybeSubscriber<? super T> observer) {
                final R resource;
                SingleSource<? extends T> source;
                try {
                    // If acquiring the resource fails, there is nothing to release, so the error
                    // goes straight to the observer.
                    resource = resourceSupplier.call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptyDisposable.errorSingleObserver(e, observer);
                    return;
                }
                // The flag makes release idempotent. The disposer runs at most once per
                // subscription, even though the dispose, success and error paths may each call
                // release.
                final AtomicBoolean released = new AtomicBoolean();
                final Runnable release = () -> {
                    if (released.compareAndSet(false, true)) {
                        try {
                            disposer.accept(resource);
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            // A disposer failure cannot be sent to the observer, which may already
                            // have received its outcome, so it is reported through RxErrors.
                            RxErrors.report(e);
                        }
                    }
                };
                try {
                    source = ObjectHelper.requireNonNull(sourceSupplier.apply(resource), "The sourceSupplier returned a null SingleSource");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // The resource was acquired but no source exists, so the resource is released
                    // before the error is signalled.
                    release.run();
                    EmptyDisposable.errorSingleObserver(e, observer);
                    return;
                }
                source.subscribe(new MaybeSubscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Wrapping the upstream disposable means that disposing downstream first
                        // cancels the upstream and then releases the resource.
                        observer.onSubscribe(new RunnableDisposable(() -> {
                            d.dispose();
                            release.run();
                        }));
                    }

                    @Override
                    public void onSuccess(T value) {
                        // In eager mode the resource is released before the observer sees the
                        // outcome, and the release after it is a no-op because of the flag.
                        // Otherwise the resource is still held while the observer's callback runs
                        // and is released once that callback returns.
                        if (eager) {
                            release.run();
                        }
                        observer.onSuccess(value);
                        release.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (eager) {
                            release.run();
                        }
                        observer.onError(e);
                        release.run();
                    }
                });
            }
        };
    }

    /**
     * @return a Single that succeeds with the zipper's result once both sources have succeeded,
     * or fails with the first error
     */
    public static <T1, T2, R> Single<R> zip(final SingleSource<? extends T1> source1,
            final SingleSource<? extends T2> source2,
            final ThrowingBiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new Single<R>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super R> observer) {
                // The coordinator's counter starts at two, one per source. It reaches the observer
                // before either source is subscribed, so disposing it can cancel both sources.
                ZipCoordinator<T1, T2, R> parent = new ZipCoordinator<T1, T2, R>(observer, zipper);
                observer.onSubscribe(parent);
                // The sources are subscribed in order on the calling thread; the second is
                // subscribed even if the first has already signalled synchronously.
                source1.subscribe(parent.first);
                source2.subscribe(parent.second);
            }
        };
    }

    // Operators

    public final <R> Single<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        return new SingleMap<T, R>(this, mapper);
    }

    /**
     * @return a Maybe of the value when the predicate accepts it, else empty
     */
    public final Maybe<T> filter(final Predicate<? super T> predicate) {
        // The value goes through toMaybe, so a value the predicate rejects yields an empty Maybe
        // rather than an error.
        return toMaybe().filter(predicate);
    }

    public final <R> Single<R> flatMap(ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new SingleFlatMap<T, R>(this, mapper);
    }

    public final <R> Observable<R> flatMapObservable(ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new SingleFlatMapObservable<T, R>(this, mapper);
    }

    /**
     * @return a Completable that subscribes to the source the mapper gives for the value
     */
    public final Completable flatMapCompletable(final ThrowingFunction<? super T, ? extends CompletableSource> mapper) {
        final Single<T> source = this;
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                // The Maybe helper observer is reused here as this Single's observer, which the
                // subscribe call below allows only because it is a MaybeSubscriber.
                Maybe.FlatMapCompletableObserver<T> parent = new Maybe.FlatMapCompletableObserver<T>(observer, mapper);
                observer.onSubscribe(parent);
                source.subscribe(parent);
            }
        };
    }

    /**
     * @return a Single that subscribes to this one on the scheduler
     */
    public final Single<T> subscribeOn(Scheduler scheduler) {
        return new SingleSubscribeOn<T>(this, scheduler);
    }

    /**
     * @return a Single that delivers the outcome on the scheduler
     */
    public final Single<T> observeOn(Scheduler scheduler) {
        // SingleObserveOn stores the outcome and schedules its delivery from the upstream's
        // thread; a stored error takes precedence over a value.
        return new SingleObserveOn<T>(this, scheduler);
    }

    /**
     * @return a Single that fails with a TimeoutException when no outcome came within the time
     */
    public final Single<T> timeout(final long timeout, final TimeUnit unit, final Scheduler scheduler) {
        final Single<T> source = this;
        return new Single<T>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                // The timer is scheduled before the source is subscribed, so a source that never
                // signals still times out. A source that signals synchronously disposes the timer
                // through onSuccess or onError before the timer can fire.
                TimeoutObserver<T> parent = new TimeoutObserver<T>(observer, timeout, unit);
                observer.onSubscribe(parent);
                parent.timer.setDisposable(scheduler.scheduleDirect(parent, timeout, unit));
                source.subscribe(parent);
            }
        };
    }

    public final Single<T> doOnSuccess(ThrowingConsumer<? super T> onSuccess) {
        // Passing null for the unused callback is allowed, because PeekObserver skips null
        // callbacks.
        return peek(onSuccess, null);
    }

    public final Single<T> doOnError(ThrowingConsumer<? super Throwable> onError) {
        return peek(null, onError);
    }

    /**
     * Shared by doOnSuccess and doOnError, this wraps each subscription's observer and passes the
     * upstream Disposable through unchanged.
     */
    private Single<T> peek(final ThrowingConsumer<? super T> onSuccess, final ThrowingConsumer<? super Throwable> onError) {
        final Single<T> source = this;
        return new Single<T>() {
            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                source.subscribe(new PeekObserver<T>(observer, onSuccess, onError));
            }
        };
    }

    public final Single<T> onErrorResumeNext(ThrowingFunction<? super Throwable, ? extends SingleSource<? extends T>> resumeFunction) {
        return new SingleOnErrorResumeNext<T>(this, resumeFunction);
    }

    /**
     * @return a Single that fails with a TimeoutException when no outcome came within the time,
     * timed on the computation scheduler
     */
    public final Single<T> timeout(long timeout, TimeUnit unit) {
        return timeout(timeout, unit, IoScheduler.computation());
    }

    public final Single<T> onErrorReturn(ThrowingFunction<? super Throwable, ? extends T> resumeFunction) {
        return new OnErrorReturnSingle<T>(this, resumeFunction, null);
    }

    /**
     * @return a Single that subscribes to this one once, on the first observer, and gives every
     * observer the same outcome
     */
    public final Single<T> cache() {
        final Single<T> source = this;
        return new Single<T>() {
            // started ensures upstream is subscribed at most once. outcome is null until finish
            // stores either the value or an ErrorNotification. waiting holds observers that
            // arrived before the outcome and also serves as the lock.
            public final AtomicBoolean started = new AtomicBoolean();
            public final AtomicReference<Object> outcome = new AtomicReference<Object>();
            public final java.util.List<MaybeSubscriber<? super T>> waiting = new java.util.ArrayList<MaybeSubscriber<? super T>>();

            @Override
            public void subscribeActual(MaybeSubscriber<? super T> observer) {
                // Disposing an observer only removes it from the waiting list; the shared upstream
                // keeps running, and once the outcome has been delivered, removal has no effect.
                observer.onSubscribe(new RunnableDisposable(() -> {
                    synchronized (waiting) {
                        waiting.remove(observer);
                    }
                }));
                boolean added;
                // The check and the add share the lock that finish uses. As a result, each
                // observer is either in the list that finish copies or sees the stored outcome,
                // never neither.
                synchronized (waiting) {
                    added = outcome.get() == null;
                    if (added) {
                        waiting.add(observer);
                    }
                }
                if (!added) {
                    deliver(observer, outcome.get());
                    return;
                }
                // Only the first observer to get past the check subscribes upstream; every later
                // one just waits in the list.
                if (started.compareAndSet(false, true)) {
                    source.subscribe(new MaybeSubscriber<T>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(T value) {
                            finish(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is wrapped so it can share the outcome slot with values
                            // and be told apart by type in deliver.
                            finish(new SerializedObserver.ErrorNotification(e));
                        }
                    });
                }
            }

            public void finish(Object result) {
                java.util.List<MaybeSubscriber<? super T>> observers;
                synchronized (waiting) {
                    outcome.set(result);
                    // The list is copied and cleared inside the lock and signalled outside it, so
                    // observer callbacks never run while the monitor is held.
                    observers = new java.util.ArrayList<MaybeSubscriber<? super T>>(waiting);
                    waiting.clear();
                }
                for (MaybeSubscriber<? super T> o : observers) {
                    deliver(o, result);
                }
            }

            @SuppressWarnings("unchecked")
            public void deliver(MaybeSubscriber<? super T> observer, Object result) {
                if (result instanceof SerializedObserver.ErrorNotification) {
                    observer.onError(((SerializedObserver.ErrorNotification) result).error);
                } else {
                    // Values are stored raw in the Object slot, so an unchecked cast restores T.
                    observer.onSuccess((T) result);
                }
            }
        };
    }

    // Conversions

    /**
     * @return a Completable that completes when this Single succeeds, dropping the value
     */
    public final Completable ignoreElement() {
        final Single<T> source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                // The upstream Disposable is passed on unchanged, so disposing the Completable
                // cancels this Single.
                source.subscribe(new MaybeSubscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(T value) {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }
        };
    }

    public final Completable toCompletable() {
        return ignoreElement();
    }

    /**
     * @return a Maybe of the value or error; it never completes empty
     */
    public final Maybe<T> toMaybe() {
        final Single<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                // Signals are relayed one to one, with the same Disposable and no extra state.
                source.subscribe(new MaybeSubscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(T value) {
                        observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }
        };
    }

    public final Flowable<T> toFlowable() {
        return new SingleToFlowable<T>(this);
    }

    // Consuming

    /**
     * Subscribes and blocks until the outcome.
     * @return the value; an error is thrown
     */
    public final T blockingGet() {
        // The observer is subscribed before the wait begins, so a source that signals
        // synchronously has already stored its outcome by then.
        BlockingGetObserver<T> observer = new BlockingGetObserver<T>();
        subscribe(observer);
        return observer.blockingGet();
    }

    /**
     * Subscribes without callbacks; an error goes to RxErrors.
     */
    public final Disposable subscribe() {
        // Errors are wrapped in OnErrorNotImplementedException, so the report shows that no error
        // handler was given.
        return subscribe(value -> { }, error -> RxErrors.report(new OnErrorNotImplementedException(error)));
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess) {
        return subscribe(onSuccess, error -> RxErrors.report(new OnErrorNotImplementedException(error)));
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        // The observer is also the returned Disposable, so the caller can cancel the subscription
        // made here.
        CallbackSingleObserver<T> observer = new CallbackSingleObserver<T>(onSuccess, onError);
        subscribe(observer);
        return observer;
    }

    // Observers

    /**
     * Hands on the value that Single.create's action gives, once and only while not disposed.
     */
    public static final class CreateEmitter<T> extends AtomicReference<Disposable> implements ValueEmitter<T>, Disposable {
        private static final long serialVersionUID = -2467358622224974244L;

        public final MaybeSubscriber<? super T> downstream;

        public CreateEmitter(MaybeSubscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSuccess(T value) {
            // The plain get() skips the atomic swap once disposed, and getAndSet lets only one of
            // onSuccess, onError or a racing dispose win. Storing DISPOSED also makes isDisposed
            // true once the value has been sent.
            if (get() != DisposableHelper.DISPOSED && getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                // A null value reaches the observer as a NullPointerException through onError,
                // never as a value.
                if (value == null) {
                    downstream.onError(new NullPointerException("onSuccess called with null."));
                } else {
                    downstream.onSuccess(value);
                }
            }
        }

        public void onError(Throwable e) {
            if (get() != DisposableHelper.DISPOSED && getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onError(e);
            } else {
                // An error that arrives after termination or disposal cannot go downstream, so it
                // is reported through RxErrors instead of being dropped.
                RxErrors.report(e);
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

    /**
     * Waits for both values of Single.zip; the first error wins and disposes the other source.
     */
    public static final class ZipCoordinator<T1, T2, R> extends AtomicInteger implements Disposable {
        private static final long serialVersionUID = -5556924161382950569L;

        public final MaybeSubscriber<? super R> downstream;
        public final ThrowingBiFunction<? super T1, ? super T2, ? extends R> zipper;
        public final ZipInner<T1> first;
        public final ZipInner<T2> second;

        public ZipCoordinator(MaybeSubscriber<? super R> downstream, ThrowingBiFunction<? super T1, ? super T2, ? extends R> zipper) {
            // The count is positive while the zip is active. Each success decrements it, and an
            // error or dispose sets it to zero.
            super(2);
            this.downstream = downstream;
            this.zipper = zipper;
            this.first = new ZipInner<T1>(this);
            this.second = new ZipInner<T2>(this);
        }

        public void innerSuccess() {
            // Only the second success sees zero; for example, 2 becomes 1 and then 1 becomes 0,
            // which runs the zipper. After an error the count is 0, so a late success takes it to
            // -1 and is ignored.
            if (decrementAndGet() == 0) {
                R v;
                try {
                    // Both values are read only after both successes. An exception from the zipper
                    // or a null result becomes the error.
                    v = ObjectHelper.requireNonNull(zipper.apply(first.value, second.value), "The zipper returned a null value");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    downstream.onError(ex);
                    return;
                }
                downstream.onSuccess(v);
            }
        }

        public void innerError(Throwable e) {
            // Error and dispose both swap in zero, so whichever comes first while the count is
            // positive wins. After both successes the count is already zero, so a late error is
            // reported instead.
            if (getAndSet(0) > 0) {
                // The other source is disposed because its result can no longer matter.
                first.dispose();
                second.dispose();
                downstream.onError(e);
            } else {
                RxErrors.report(e);
            }
        }

        @Override
        public void dispose() {
            if (getAndSet(0) > 0) {
                first.dispose();
                second.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            // Zero covers finished, failed and disposed; -1 comes from a success that arrives
            // after an error or dispose.
            return get() <= 0;
        }
    }

    public static final class ZipInner<T> extends AtomicReference<Disposable> implements MaybeSubscriber<T> {
        private static final long serialVersionUID = 3323743579927613702L;

        public final ZipCoordinator<?, ?, ?> parent;
        /**
         * Written before innerSuccess is called; the coordinator reads it only after the count
         * reaches zero.
         */
        public T value;

        public ZipInner(ZipCoordinator<?, ?, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Keeps the upstream disposable so the coordinator can cancel this source.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            parent.innerSuccess();
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(e);
        }

        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }

    /**
     * Relays the outcome unless the timer fired first, in which case it fails with a
     * TimeoutException and disposes the source.
     */
    public static final class TimeoutObserver<T> extends AtomicReference<Disposable> implements MaybeSubscriber<T>, Disposable, Runnable {
        private static final long serialVersionUID = 37497744973048446L;

        public final MaybeSubscriber<? super T> downstream;
        /**
         * Holds the scheduled timeout task, which Single.timeout sets after handing this observer
         * downstream.
         */
        public final AtomicDisposable timer = new AtomicDisposable();
        /**
         * Only one of timeout, success and error can switch this flag, so downstream gets exactly
         * one terminal signal.
         */
        public final AtomicBoolean done = new AtomicBoolean();
        public final long timeout;
        public final TimeUnit unit;

        public TimeoutObserver(MaybeSubscriber<? super T> downstream, long timeout, TimeUnit unit) {
            this.downstream = downstream;
            this.timeout = timeout;
            this.unit = unit;
        }

        @Override
        public void run() {
            if (done.compareAndSet(false, true)) {
                // The source is disposed before the error is sent, so it can stop work; any signal
                // it still sends finds done set.
                DisposableHelper.dispose(this);
                // The message gives the amount and the lower-cased unit; for example, 5 and
                // SECONDS give "for 5 seconds".
                downstream.onError(new TimeoutException("The source did not signal an event for " + timeout + " "
                        + unit.toString().toLowerCase() + " and has been terminated."));
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            if (done.compareAndSet(false, true)) {
                // Cancelling the timer keeps it from firing after the outcome; if it fired anyway,
                // done would stop it.
                timer.dispose();
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done.compareAndSet(false, true)) {
                timer.dispose();
                downstream.onError(e);
            } else {
                // A signal after the timeout or a prior outcome cannot go downstream, so it is
                // reported through RxErrors.
                RxErrors.report(e);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            // Both the upstream and the pending timer are cancelled.
            timer.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

    /**
     * Calls the callbacks before passing each signal on; a failing callback turns into the error.
     */
    public static final class PeekObserver<T> implements MaybeSubscriber<T> {
        public final MaybeSubscriber<? super T> downstream;
        public final ThrowingConsumer<? super T> onSuccess;
        public final ThrowingConsumer<? super Throwable> onError;

        public PeekObserver(MaybeSubscriber<? super T> downstream, ThrowingConsumer<? super T> onSuccess,
                ThrowingConsumer<? super Throwable> onError) {
            this.downstream = downstream;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // If the callback throws, an error replaces the success, and the value is not passed
            // on.
            if (onSuccess != null) {
                try {
                    onSuccess.accept(value);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    downstream.onError(ex);
                    return;
                }
            }
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (onError != null) {
                try {
                    onError.accept(e);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // The original error and the callback's exception travel together in a
                    // CompositeException, so neither is lost.
                    e = new CompositeException(e, ex);
                }
            }
            downstream.onError(e);
        }
    }
}
