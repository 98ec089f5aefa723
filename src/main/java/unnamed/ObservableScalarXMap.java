package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility methods to create scalar-mapped versions of flows.
 */
public final class ObservableScalarXMap {

    /**
     * Creates a scalar-call mapped observable source of T.
     * @param value the value to map
     * @param mapper the mapper that generates the content of the observable source.
     * @return the new observable source
     */
    public static <T, U> Observable<U> createScalarXMap(T value, ThrowingFunction<? super T, ? extends ObservableSource<? extends U>> mapper) {
        return RxErrors.assemble(new ScalarXMapObservable<T, U>(value, mapper));
    }

    /**
     * Tries to subscribe to an observable which might be of scalar-callable nature.
     * @param source the source observable
     * @param observer the observer
     * @param mapper the mapper converting the scalar value into a source
     * @return true if successful, false if the caller should continue with the regular path.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarXMapSubscribe(ObservableSource<T> source, Observer<? super R> observer,
                                                        ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        // Any Callable source is fully handled here, including errors and empty results, so this
        // returns true on every branch inside. A null from call() is treated as an empty source
        // and completes at once.
        if (source instanceof Callable) {
            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.errorObserver(ex, observer);
                return true;
            }

            if (t == null) {
                EmptyDisposable.completeObserver(observer);
                return true;
            }

            ObservableSource<? extends R> r;

            try {
                r = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null ObservableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.errorObserver(ex, observer);
                return true;
            }

            // A Callable inner source is read directly and emitted through ScalarDisposable
            // instead of being subscribed to.
            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.errorObserver(ex, observer);
                    return true;
                }

                if (u == null) {
                    EmptyDisposable.completeObserver(observer);
                    return true;
                }

                ScalarDisposable<R> scalarDisposable = new ScalarDisposable<R>(observer, u);
                observer.onSubscribe(scalarDisposable);
                // onSubscribe comes before run(), so the observer can request fusion or dispose
                // before any value is emitted.
                scalarDisposable.run();

            } else {
                r.subscribe(observer);
            }

            return true;
        }
        return false;
    }

    /**
     * Represents a source of value T when scalar-callable sources are mapped by flatMap.
     * @param <T> the value type
     * @param <R> the result type
     */
    public static final class ScalarXMapObservable<T, R> extends Observable<R> {
        public final T source;

        public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

        public ScalarXMapObservable(T source, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.source = source;
            this.mapper = mapper;
        }

        @Override
        public void subscribeActual(Observer<? super R> observer) {
            ObservableSource<? extends R> r;

            try {
                // Mapping runs on each subscription, not once at assembly.
                r = ObjectHelper.requireNonNull(mapper.apply(source), "The mapper returned a null ObservableSource");
            } catch (Throwable ex) {
                EmptyDisposable.errorObserver(ex, observer);
                return;
            }

            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.errorObserver(ex, observer);
                    return;
                }

                if (u == null) {
                    EmptyDisposable.completeObserver(observer);
                    return;
                }

                ScalarDisposable<R> scalarDisposable = new ScalarDisposable<R>(observer, u);
                observer.onSubscribe(scalarDisposable);
                scalarDisposable.run();
            } else {
                r.subscribe(observer);
            }
        }
    }

    /**
     * Represents a scalar-callable mapped source as an Disposable.
     * @param <T> the value type
     */
    public static final class ScalarDisposable<T> extends AtomicInteger implements QueueDisposable<T>, Runnable {
        private static final long serialVersionUID = 3880992722410194083L;

        public final Observer<? super T> downstream;
        public final T value;
        static final int FUSED = 1;
        static final int ON_NEXT = 2;
        static final int ON_COMPLETE = 3;

        public ScalarDisposable(Observer<? super T> observer, T value) {
            this.downstream = observer;
            this.value = value;
        }

        @Override
        public int mapIndex(int mode) {
            // When fused, the value is delivered by take and run() emits nothing, because the
            // state is no longer 0.
            if ((mode & FUSED) != 0) {
                lazySet(FUSED);
                return FUSED;
            }
            return 0;
        }

        @Override
        public void clear() {
            lazySet(3);
        }

        @Override
        public boolean isDisposed() {
            return get() == 3;
        }

        @Override
        public void dispose() {
            set(3);
        }

        @Override
        public T take() throws Exception {
            // Returns the value only once. Later takes return null because the state becomes 3.
            if (get() == FUSED) {
                lazySet(3);
                return value;
            }
            return null;
        }

        @Override
        public boolean offer(T value) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @Override
        public boolean isEmpty() {
            return get() != FUSED;
        }

        @Override
        public void run() {
            // The CAS from 0 allows at most one emission and none after dispose or fusion.
            if (get() == 0 && compareAndSet(0, ON_NEXT)) {
                downstream.onNext(value);
                // If dispose ran during onNext, the state is 3 here and onComplete is suppressed.
                if (get() == ON_NEXT) {
                    lazySet(ON_COMPLETE);
                    downstream.onComplete();
                }
            }
        }
    }
}
