/*
 * Emits an increasing count, starting at 0, on a periodic schedule. Each subscription creates an
 * IntervalObserver and gives it to the observer as its disposable. It then schedules that
 * IntervalObserver with the configured delay, period and unit. The resulting worker or task handle
 * is stored in it, so dispose goes through that handle.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Observable<Long> {
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public TimerObservable(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    // Overrides Observable

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        IntervalObserver intervalObserver = new IntervalObserver(observer);
        // onSubscribe comes before scheduling, so the observer can dispose before the first tick;
        // run checks the disposed state on every tick.
        observer.onSubscribe(intervalObserver);

        Scheduler sched = scheduler;
        // An ImmediateScheduler gets a worker created here and stored as the resource; any other
        // scheduler runs the task directly and the returned handle is stored.
        if (sched instanceof ImmediateScheduler) {
            Scheduler.Worker worker = sched.createWorker();
            intervalObserver.setResource(worker);
            worker.schedulePeriodically(intervalObserver, initialDelay, period, unit);
        } else {
            Disposable disposable = sched.schedulePeriodicallyDirect(intervalObserver, initialDelay, period, unit);
            intervalObserver.setResource(disposable);
        }
    }

    // Nested types

    public static final class IntervalObserver extends AtomicReference<Disposable> implements Disposable, Runnable {
        private static final long serialVersionUID = 346773832286157679L;

        public final Observer<? super Long> observer;

        public long count;

        public IntervalObserver(Observer<? super Long> observer) {
            this.observer = observer;
        }

        public void setResource(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        // Overrides

        @Override
        public void run() {
            if (get() != DisposableHelper.DISPOSED) {
                // count is read, then incremented, so ticks carry 0, 1, 2 and so on.
                observer.onNext(count++);
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
