/*
 * Delays the terminal signal of a single-value source. A success, error or completion is stored
 * and scheduled, and run delivers it downstream after the delay. The subscriber keeps its current
 * Disposable in its own atomic reference: first the upstream, then the scheduled task. dispose
 * cancels whichever of these it holds at that moment.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleDelay<T> extends UpstreamOperator<T, T> {
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public SingleDelay(Subscribable<T> source, long delay, TimeUnit unit, Scheduler scheduler) {
        super(source);
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        this.source.subscribe(new DelaySubscriber<>(observer, this.delay, this.unit, this.scheduler));
    }

    public static final class DelaySubscriber<T> extends AtomicReference<Disposable> implements SingleCallback<T>, Disposable, Runnable {
        private static final long serialVersionUID = 5566860102500855068L;
        public final SingleCallback<? super T> downstream;
        public final long delay;
        public final TimeUnit unit;
        public final Scheduler scheduler;
        public T value;
        public Throwable error;

        public DelaySubscriber(SingleCallback<? super T> actual, long delay, TimeUnit unit, Scheduler scheduler) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first upstream Disposable is accepted, and only then is downstream handed
            // this subscriber.
            if (DisposableHelper.setOnce(this, d)) {
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            this.emit();
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            this.emit();
        }

        // Every terminal event is delivered from run() after the delay
        public void emit() {
            // Swaps the upstream Disposable for the scheduled task, so a dispose after this
            // cancels the pending delivery.
            DisposableHelper.replace(this, this.scheduler.scheduleDirect(this, this.delay, this.unit));
        }

        @Override
        public void run() {
            // The error is checked first. A stored value means success, and no value means
            // completion, which is how onComplete ends, since it sets neither field.
            Throwable ex = this.error;
            if (ex != null) {
                this.downstream.onError(ex);
            } else {
                T v = this.value;
                if (v != null) {
                    this.downstream.onSuccess(v);
                } else {
                    this.downstream.onComplete();
                }
            }

        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(this.get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            this.emit();
        }
    }
}
