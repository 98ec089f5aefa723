package unnamed;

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
