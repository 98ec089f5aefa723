/*
 * Subscribes to a source on a scheduler's worker instead of the caller's thread. The downstream
 * receives the parent observer before anything is scheduled, the scheduled run subscribes to the
 * source, and results pass straight through on whatever thread the source signals them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends Single<T> {
    public final SingleSource<? extends T> source;
    public final Scheduler scheduler;

    public SingleSubscribeOn(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final MaybeSubscriber<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        // Handing the parent to the downstream first lets it dispose even before the scheduled
        // task starts.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // Keeps the scheduled task's disposable, so that dispose also disposes the scheduled task.
        parent.sequentialTask.setDisposable(f);
    }

    public static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable>
            implements MaybeSubscriber<T>, Disposable, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        public final MaybeSubscriber<? super T> downstream;

        public final AtomicDisposable sequentialTask;

        public final SingleSource<? extends T> source;

        public SubscribeOnObserver(MaybeSubscriber<? super T> actual, SingleSource<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.sequentialTask = new AtomicDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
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
        public void dispose() {
            // Disposes both the source's disposable held in this reference and the scheduled task.
            DisposableHelper.dispose(this);
            sequentialTask.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // Runs on the scheduler; this observer then receives the source's onSubscribe call and
            // its results.
            source.subscribe(this);
        }
    }
}
