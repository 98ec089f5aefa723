/*
 * Defers a single source's outcome on a scheduler. A success arrives timeout units after the
 * source emits, and an error arrives after the same delay or with no delay, depending on
 * delayError. A single AtomicDisposable is given downstream and holds first the upstream
 * disposable and then the scheduled task.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class SingleTimeout<T> extends Single<T> {

    public final SingleSource<? extends T> source;

    public final long timeout;

    public final TimeUnit unit;

    public final Scheduler scheduler;

    public final boolean delayError;

    public SingleTimeout(SingleSource<? extends T> source, long timeout, TimeUnit unit, Scheduler scheduler,
                         boolean delayError) {
        this.source = source;
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer) {
        AtomicDisposable arbiter = new AtomicDisposable();

        // Downstream receives the arbiter before the source is subscribed, so it has a handle to
        // dispose from the start.
        observer.onSubscribe(arbiter);

        source.subscribe(new TimeoutObserver(arbiter, observer));
    }

    public final class TimeoutObserver implements MaybeSubscriber<T> {

        public final AtomicDisposable timer;

        public final MaybeSubscriber<? super T> downstream;

        public TimeoutObserver(AtomicDisposable timer, MaybeSubscriber<? super T> actual) {
            this.timer = timer;
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            timer.setDisposable(d);
        }

        @Override
        public void onSuccess(T value) {
            // The success is held back, not raced against a deadline; with a timeout of 2 seconds,
            // downstream sees the value two seconds after the source emits it.
            timer.setDisposable(scheduler.scheduleDirect(
                    new OnSuccessTask(value), timeout, unit));
        }

        @Override
        public void onError(Throwable e) {
            // With delayError false the delay is 0, but the error still goes through the scheduler
            // rather than being delivered inline.
            timer.setDisposable(scheduler.scheduleDirect(
                    new OnErrorTask(e), delayError ? timeout : 0, unit));
        }

        public final class OnSuccessTask implements Runnable {

            public final T value;

            public OnSuccessTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                downstream.onSuccess(value);
            }
        }

        public final class OnErrorTask implements Runnable {

            public final Throwable error;

            public OnErrorTask(Throwable error) {
                this.error = error;
            }

            @Override
            public void run() {
                downstream.onError(error);
            }
        }
    }
}
