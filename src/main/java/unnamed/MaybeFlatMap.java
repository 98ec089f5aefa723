/*
 * Waits for the single value from source, maps it through mapper to a second source, and relays
 * that source's one outcome downstream. FlatMapMaybeObserver subscribes upstream and uses its own
 * atomic slot to hold first the upstream disposable and then the inner one, which ResultObserver
 * swaps in. Disposing therefore cancels whichever stage is live. Errors from either stage, a
 * mapper exception and a null mapper result all go to downstream.onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class MaybeFlatMap<T, R> extends Maybe<R> {
    public final ThrowingFunction<? super T, ? extends Subscribable<? extends R>> mapper;
    public final SingleSource<? extends T> source;

    public MaybeFlatMap(SingleSource<? extends T> source, ThrowingFunction<? super T, ? extends Subscribable<? extends R>> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleCallback<? super R> observer) {
        // Each subscription gets its own observer, so subscribers share no state.
        this.source.subscribe(new FlatMapMaybeObserver<>(observer, this.mapper));
    }

    public static final class ResultObserver<R> implements SingleCallback<R> {
        public final AtomicReference<Disposable> parent;
        public final SingleCallback<? super R> downstream;

        public ResultObserver(AtomicReference<Disposable> parent, SingleCallback<? super R> observer) {
            this.parent = parent;
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // This uses replace, not setOnce, because the slot already holds the spent upstream
            // disposable, which is swapped for the inner one without being disposed.
            DisposableHelper.replace(this.parent, d);
        }

        @Override
        public void onSuccess(R value) {
            this.downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }
    }

    public static final class FlatMapMaybeObserver<T, R> extends AtomicReference<Disposable> implements MaybeSubscriber<T>, Disposable {
        private static final long serialVersionUID = -5843758257109742742L;
        public final SingleCallback<? super R> downstream;
        public final ThrowingFunction<? super T, ? extends Subscribable<? extends R>> mapper;

        public FlatMapMaybeObserver(SingleCallback<? super R> observer, ThrowingFunction<? super T, ? extends Subscribable<? extends R>> mapper) {
            this.downstream = observer;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce rejects a second upstream, so only the first subscription is handed
            // downstream, with this object as its disposable.
            if (DisposableHelper.setOnce(this, d)) {
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value) {
            Subscribable src;
            try {
                // A null from the mapper becomes an exception with this message and follows the
                // same onError path as any mapper failure.
                src =  ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Throwable e) {
                // Fatal errors are rethrown instead of being delivered downstream.
                Exceptions.throwIfFatal(e);
                this.onError(e);
                return;
            }

            // The inner subscription is skipped if the downstream disposed while the mapper ran.
            if (!isDisposed()) {
                src.subscribe(new ResultObserver<>(this, this.downstream));
            }
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(this.get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }

}
