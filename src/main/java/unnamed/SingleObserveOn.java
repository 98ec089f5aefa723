/*
 * Re-delivers the single success value or error of a source on a given scheduler instead of on the
 * thread that produced it. subscribeActual wraps the downstream in an ObserveOnObserver and
 * subscribes it to the source. The observer hands itself downstream as the Disposable, stores the
 * outcome in a field, then schedules itself; run, on the scheduler, reads that field and calls the
 * downstream. The observer's own reference first holds the upstream disposable and later the
 * scheduled task, so dispose reaches whichever is current.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleObserveOn<T> extends Single<T> {
    public final SingleSource<T> source;
    public final Scheduler scheduler;

    public SingleObserveOn(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final MaybeSubscriber<? super T> downstream) {
        // A new observer is made per subscription, so the value and error fields are never shared
        // between subscribers.
        ObserveOnObserver<T> parent = new ObserveOnObserver<T>(downstream, scheduler);

        source.subscribe(parent);
    }

    public static final class ObserveOnObserver<T>
        extends AtomicReference<Disposable>
        implements MaybeSubscriber<T>, Disposable, Runnable {

        private static final long serialVersionUID = 3528003840217436037L;

        public final MaybeSubscriber<? super T> downstream;
        public final Scheduler scheduler;

        /**
         * Written on the source's thread just before scheduleDirect and read in run on the
         * scheduler's thread; only one of the two is set per delivery.
         */
        public T value;
        public Throwable error;

        public ObserveOnObserver(MaybeSubscriber<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream is told of the subscription only when setOnce reports that this is
            // the first disposable stored.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            // The scheduled task takes the place of the upstream disposable, so a dispose after
            // this point goes to the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // error is checked first; a null error means success, so a null value is passed on as
            // a success.
            Throwable e = error;
            if (e != null) {
                downstream.onError(e);
            }
            else {
                downstream.onSuccess(value);
            }
        }
    }
}
