/*
 * Moves the act of subscribing onto the given scheduler. The downstream gets its handle at once on
 * the caller's thread, and the upstream subscribe runs later inside a scheduled task.
 * SubscribeOnObserver passes every signal on unchanged. It keeps two handles, the upstream
 * disposable in itself and the scheduled task in task, so one dispose reaches both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class MaybeSubscribeOn<T> extends UpstreamOperator<T, T> {

    public final Scheduler scheduler;

    public MaybeSubscribeOn(Subscribable<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final SingleCallback<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);
        // The downstream gets its disposable before anything is scheduled, so it can cancel even
        // before the task runs.
        observer.onSubscribe(parent);

        // The scheduled task's handle is stored so that dispose can cancel a subscription that has
        // not started yet.
        parent.task.setDisposable(scheduler.scheduleDirect(new SubscribeTask<T>(parent, source)));
    }

    public static final class SubscribeTask<T> implements Runnable {
        public final SingleCallback<? super T> observer;
        public final Subscribable<T> source;

        public SubscribeTask(SingleCallback<? super T> observer, Subscribable<T> source) {
            this.observer = observer;
            this.source = source;
        }

        @Override
        public void run() {
            source.subscribe(observer);
        }
    }

    public static final class SubscribeOnObserver<T>
    extends AtomicReference<Disposable>
    implements SingleCallback<T>, Disposable {

        private static final long serialVersionUID = 8571289934935992137L;

        public final SingleCallback<? super T> downstream;

        public final AtomicDisposable task;

        public SubscribeOnObserver(SingleCallback<? super T> downstream) {
            this.downstream = downstream;
            this.task = new AtomicDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first upstream disposable is kept. It is not forwarded, because the
            // downstream already holds this observer.
            DisposableHelper.setOnce(this, d);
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

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            // Both handles are disposed: the upstream in case it has subscribed, and the scheduled
            // task in case it has not run yet.
            DisposableHelper.dispose(this);
            task.dispose();
        }
    }
}
