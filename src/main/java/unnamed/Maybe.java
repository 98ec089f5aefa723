package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of at most one value, an empty completion or an error, delivered to a SingleCallback.
 *
 * @param <T> the type of the value
 */
public abstract class Maybe<T> implements Subscribable<T> {

    @Override
    public final void subscribe(SingleCallback<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(SingleCallback<? super T> observer);

    /**
     * @return a Maybe whose observers each run the action, which hands on a value or an empty
     * completion through the emitter; an exception it throws becomes the error
     */
    public static <T> Maybe<T> create(final ThrowingConsumer<AsyncEmitter<T>> source) {
        return new Maybe<T>() {
            @Override
            public void subscribeActual(SingleCallback<? super T> observer) {
                CreateEmitter<T> parent = new CreateEmitter<T>(observer);
                observer.onSubscribe(parent);
                try {
                    source.accept(parent);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    parent.onError(e);
                }
            }
        };
    }

    /**
     * @return a Maybe that gives each observer the value at once
     */
    public static <T> Maybe<T> just(T value) {
        return new MaybeJust<T>(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * @return a Maybe that completes empty at once
     */
    public static <T> Maybe<T> empty() {
        return new Maybe<T>() {
            @Override
            public void subscribeActual(SingleCallback<? super T> observer) {
                EmptyDisposable.completeMaybe(observer);
            }
        };
    }

    /**
     * @return a Maybe that fails with the error for each observer
     */
    public static <T> Maybe<T> error(final Throwable error) {
        ObjectHelper.requireNonNull(error, "error is null");
        return new Maybe<T>() {
            @Override
            public void subscribeActual(SingleCallback<? super T> observer) {
                EmptyDisposable.errorMaybe(error, observer);
            }
        };
    }

    /**
     * @return a Maybe of the callable's result for each observer; a null result completes empty
     */
    public static <T> Maybe<T> fromCallable(Callable<? extends T> callable) {
        return new SingleFromCallable<T>(ObjectHelper.requireNonNull(callable, "callable is null"));
    }

    /**
     * @return a Maybe that asks the supplier for a new source for each observer
     */
    public static <T> Maybe<T> defer(final Callable<? extends Subscribable<? extends T>> supplier) {
        return new Maybe<T>() {
            @Override
            public void subscribeActual(SingleCallback<? super T> observer) {
                Subscribable<? extends T> next;
                try {
                    next = ObjectHelper.requireNonNull(supplier.call(), "The supplier returned a null MaybeSource");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    EmptyDisposable.errorMaybe(e, observer);
                    return;
                }
                next.subscribe(observer);
            }
        };
    }

    public final <R> Maybe<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        return new MaybeMap<T, R>(this, mapper);
    }

    /**
     * @return a Maybe that emits what the source the function gives for this one's value emits;
     * an empty completion or an error of this one is handed on as it is
     */
    public final <R> Maybe<R> flatMap(final ThrowingFunction<? super T, ? extends Subscribable<? extends R>> mapper) {
        final Maybe<T> source = this;
        return new Maybe<R>() {
            @Override
            public void subscribeActual(final SingleCallback<? super R> observer) {
                final AtomicDisposable current = new AtomicDisposable();
                source.subscribe(new SingleCallback<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current.setDisposable(d);
                        observer.onSubscribe(current);
                    }

                    @Override
                    public void onSuccess(T value) {
                        Subscribable<? extends R> next;
                        try {
                            next = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            observer.onError(ex);
                            return;
                        }
                        next.subscribe(new Relay<R>(observer) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                current.setDisposable(d);
                            }
                        }.sharing(current));
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        };
    }

    /**
     * @return a Maybe that subscribes to the other source when this one completes empty
     */
    public final Maybe<T> switchIfEmpty(final Subscribable<? extends T> other) {
        final Maybe<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                source.subscribe(new Relay<T>(observer) {
                    @Override
                    public void onComplete() {
                        other.subscribe(new Relay<T>(observer) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                current.setDisposable(d);
                            }
                        }.sharing(current));
                    }
                });
            }
        };
    }

    /**
     * @return a Maybe that subscribes to the source the function gives for an error instead
     */
    public final Maybe<T> onErrorResumeNext(final ThrowingFunction<? super Throwable, ? extends Subscribable<? extends T>> resumeFunction) {
        final Maybe<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                source.subscribe(new Relay<T>(observer) {
                    @Override
                    public void onError(Throwable e) {
                        Subscribable<? extends T> next;
                        try {
                            next = ObjectHelper.requireNonNull(resumeFunction.apply(e), "The resumeFunction returned a null MaybeSource");
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            observer.onError(new CompositeException(e, ex));
                            return;
                        }
                        next.subscribe(new Relay<T>(observer) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                current.setDisposable(d);
                            }
                        }.sharing(current));
                    }
                });
            }
        };
    }

    /**
     * @return a Maybe that completes empty instead of failing when the predicate accepts the error
     */
    public final Maybe<T> onErrorComplete(final ThrowingPredicate<? super Throwable> predicate) {
        final Maybe<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                source.subscribe(new Relay<T>(observer) {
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
     * @return a Maybe that completes empty instead of failing, whatever the error
     */
    public final Maybe<T> onErrorComplete() {
        return onErrorComplete(e -> true);
    }

    /**
     * @return a Maybe that succeeds with the default value when this one completes empty
     */
    public final Maybe<T> defaultIfEmpty(T defaultValue) {
        return switchIfEmpty(just(defaultValue));
    }

    public final Maybe<T> doOnSuccess(ThrowingConsumer<? super T> onSuccess) {
        return peek(onSuccess, null, null);
    }

    public final Maybe<T> doOnError(ThrowingConsumer<? super Throwable> onError) {
        return peek(null, onError, null);
    }

    /**
     * @return a Maybe that runs the action once after the outcome is delivered or the observer
     * disposes
     */
    public final Maybe<T> doFinally(ActionCallback onFinally) {
        return peek(null, null, onFinally);
    }

    private Maybe<T> peek(final ThrowingConsumer<? super T> onSuccess, final ThrowingConsumer<? super Throwable> onError,
            final ActionCallback onFinally) {
        final Maybe<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                final AtomicBoolean finished = new AtomicBoolean();
                final Runnable runFinally = () -> {
                    if (onFinally != null && finished.compareAndSet(false, true)) {
                        try {
                            onFinally.run();
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            RxErrors.report(e);
                        }
                    }
                };
                source.subscribe(new Relay<T>(observer) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current.setDisposable(d);
                        observer.onSubscribe(new RunnableDisposable(() -> {
                            current.dispose();
                            runFinally.run();
                        }));
                    }

                    @Override
                    public void onSuccess(T value) {
                        if (onSuccess != null) {
                            try {
                                onSuccess.accept(value);
                            } catch (Throwable e) {
                                Exceptions.throwIfFatal(e);
                                observer.onError(e);
                                runFinally.run();
                                return;
                            }
                        }
                        observer.onSuccess(value);
                        runFinally.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onError != null) {
                            try {
                                onError.accept(e);
                            } catch (Throwable ex) {
                                Exceptions.throwIfFatal(ex);
                                e = new CompositeException(e, ex);
                            }
                        }
                        observer.onError(e);
                        runFinally.run();
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                        runFinally.run();
                    }
                });
            }
        };
    }

    /**
     * @return a Maybe that delivers the outcome after the delay, timed on the computation scheduler
     */
    public final Maybe<T> delay(long delay, TimeUnit unit) {
        return new SingleDelay<T>(this, delay, unit, IoScheduler.computation());
    }

    /**
     * @return a Maybe that subscribes to this one on the scheduler
     */
    public final Maybe<T> subscribeOn(Scheduler scheduler) {
        return new MaybeSubscribeOn<T>(this, scheduler);
    }

    /**
     * @return a Maybe that delivers the outcome on the scheduler
     */
    public final Maybe<T> observeOn(final Scheduler scheduler) {
        final Maybe<T> source = this;
        return new Maybe<T>() {
            @Override
            public void subscribeActual(final SingleCallback<? super T> observer) {
                source.subscribe(new Relay<T>(observer) {
                    @Override
                    public void onSuccess(T value) {
                        scheduler.scheduleDirect(() -> observer.onSuccess(value));
                    }

                    @Override
                    public void onError(Throwable e) {
                        scheduler.scheduleDirect(() -> observer.onError(e));
                    }

                    @Override
                    public void onComplete() {
                        scheduler.scheduleDirect(observer::onComplete);
                    }
                });
            }
        };
    }

    /**
     * @return a Completable that completes when this Maybe succeeds or is empty, dropping the value
     */
    public final Completable ignoreElement() {
        return new MaybeIgnoreElementCompletable<T>(this);
    }

    /**
     * @return an Observable of the value, if any
     */
    public final Observable<T> toObservable() {
        return new SingleToObservable<T>(this);
    }

    /**
     * @return a Flowable of the value, if any, once it is requested
     */
    public final Flowable<T> toFlowable() {
        final Maybe<T> source = this;
        return new Flowable<T>() {
            @Override
            public void subscribeActual(final Subscriber<? super T> s) {
                source.subscribe(new SingleCallback<T>() {
                    public DeferredScalarSubscription<T> parent;

                    @Override
                    public void onSubscribe(final Disposable d) {
                        parent = new DeferredScalarSubscription<T>(s) {
                            private static final long serialVersionUID = -4325564891766478917L;

                            @Override
                            public void cancel() {
                                super.cancel();
                                d.dispose();
                            }
                        };
                        s.onSubscribe(parent);
                    }

                    @Override
                    public void onSuccess(T value) {
                        parent.complete(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        s.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        s.onComplete();
                    }
                });
            }
        };
    }

    /**
     * Subscribes and blocks until the outcome.
     * @return the value, or null when empty; an error is thrown
     */
    public final T blockingGet() {
        BlockingGetObserver<T> observer = new BlockingGetObserver<T>();
        subscribe((SingleCallback<T>) observer);
        return observer.blockingGet();
    }

    /**
     * Subscribes with a value callback; an error goes to RxErrors.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess) {
        return subscribe(onSuccess, error -> RxErrors.report(new OnErrorNotImplementedException(error)));
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError, () -> { });
    }

    /**
     * Subscribes with a callback for each outcome; the returned Disposable cancels them.
     */
    public final Disposable subscribe(final ThrowingConsumer<? super T> onSuccess, final ThrowingConsumer<? super Throwable> onError,
            final ActionCallback onComplete) {
        final AtomicDisposable upstream = new AtomicDisposable();
        final AtomicBoolean finished = new AtomicBoolean();
        subscribe(new SingleCallback<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                upstream.setDisposable(d);
            }

            @Override
            public void onSuccess(T value) {
                deliver(() -> onSuccess.accept(value));
            }

            @Override
            public void onError(Throwable e) {
                deliver(() -> onError.accept(e));
            }

            @Override
            public void onComplete() {
                deliver(onComplete);
            }

            public void deliver(ActionCallback callback) {
                // Only the first outcome runs a callback, and none after the caller disposed.
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                try {
                    callback.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    RxErrors.report(e);
                }
            }
        });
        return new RunnableDisposable(() -> {
            finished.set(true);
            upstream.dispose();
        });
    }

    public final Maybe<T> filter(Predicate<? super T> predicate) {
        return new MaybeFilter<T>(this, predicate);
    }

    /**
     * @return a Completable that completes when this Maybe is empty, or else when the source the
     * mapper gives for the value completes
     */
    public final Completable flatMapCompletable(final ThrowingFunction<? super T, ? extends CompletableSource> mapper) {
        final Maybe<T> source = this;
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                FlatMapCompletableObserver<T> parent = new FlatMapCompletableObserver<T>(observer, mapper);
                observer.onSubscribe(parent);
                source.subscribe(parent);
            }
        };
    }

    /**
     * @return a Single of the value; an empty Maybe fails with NoSuchElementException
     */
    public final Single<T> toSingle() {
        return new DefaultMaybe<T>(this, null);
    }

    /**
     * Hands every signal on to the downstream unchanged; the operators above override the ones
     * they change. current holds the upstream that is running now.
     */
    public static class Relay<T> implements SingleCallback<T> {
        public final SingleCallback<? super T> downstream;
        public AtomicDisposable current = new AtomicDisposable();

        public Relay(SingleCallback<? super T> downstream) {
            this.downstream = downstream;
        }

        /**
         * @return this relay, holding its upstream in the given reference instead of its own
         */
        public Relay<T> sharing(AtomicDisposable reference) {
            current = reference;
            return this;
        }

        @Override
        public void onSubscribe(Disposable d) {
            current.setDisposable(d);
            downstream.onSubscribe(current);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }

    /**
     * Hands on what Maybe.create's action gives, once and only while not disposed.
     */
    public static final class CreateEmitter<T> extends AtomicReference<Disposable> implements AsyncEmitter<T>, Disposable {
        private static final long serialVersionUID = -2467358622224974244L;

        public final SingleCallback<? super T> downstream;

        public CreateEmitter(SingleCallback<? super T> downstream) {
            this.downstream = downstream;
        }

        public boolean terminate() {
            return get() != DisposableHelper.DISPOSED && getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED;
        }

        @Override
        public void onSuccess(T value) {
            if (terminate()) {
                if (value == null) {
                    downstream.onError(new NullPointerException("onSuccess called with null."));
                } else {
                    downstream.onSuccess(value);
                }
            }
        }

        @Override
        public void onComplete() {
            if (terminate()) {
                downstream.onComplete();
            }
        }

        public void onError(Throwable e) {
            if (terminate()) {
                downstream.onError(e);
            } else {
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
     * Subscribes to the CompletableSource that the mapper gives for the value of a Maybe or a
     * Single; an empty Maybe completes at once.
     */
    public static final class FlatMapCompletableObserver<T> extends AtomicReference<Disposable>
            implements SingleCallback<T>, MaybeSubscriber<T>, CompletableObserver, Disposable {
        private static final long serialVersionUID = -2177128922851101253L;

        public final CompletableObserver downstream;
        public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

        public FlatMapCompletableObserver(CompletableObserver downstream, ThrowingFunction<? super T, ? extends CompletableSource> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The source's disposable is replaced by the inner source's once that one subscribes.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onSuccess(T value) {
            CompletableSource cs;
            try {
                cs = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                onError(ex);
                return;
            }
            if (!isDisposed()) {
                cs.subscribe(this);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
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
