/*
 * Emits, at each tick of a fixed-rate timer, only the newest value seen since the previous tick,
 * and nothing when no value arrived. The observer holds that value in its own AtomicReference:
 * onNext overwrites it and each tick takes it with getAndSet(null). On completion SampleEmitLast
 * first flushes a pending value, while SamplePlain drops it.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sample the wrapped source into a new Observable and coalesce upstream values into
 * periodic time intervals.
 *
 * @param <T> the value type
 */
public final class SampleObservable<T> extends AbstractObservable<T, T> {

	public final long              period;

	public final TimeUnit          unit;

	public final Scheduler scheduler;

	public final boolean           emitLast;

	public SampleObservable(ObservableSource<T> source,
							long period, TimeUnit unit,
							Scheduler scheduler,
							boolean emitLast) {
		super(source);
		this.period = period;
		this.unit = unit;
		this.scheduler = scheduler;
		this.emitLast = emitLast;
	}

	@Override
	public void subscribeActual(Observer<? super T> observer) {
		// The timer thread and the upstream thread can both signal downstream, so their calls are
		// serialized.
		SerializedObserver<T> s = new SerializedObserver<T>(observer);
		if (emitLast) {
			source.subscribe(new SampleEmitLast<T>(s, period, unit, scheduler));
		} else {
			source.subscribe(new SamplePlain<T>(s, period, unit, scheduler));
		}
	}

	public abstract static class SampleObserver<T>
	extends AtomicReference<T>
	implements Observer<T>, Disposable, Runnable {

		private static final long serialVersionUID = -3517602651313910099L;
		public final Observer<? super T> downstream;

		public final long                          period;

		public final TimeUnit                      unit;

		public final Scheduler             scheduler;
		public final AtomicReference<Disposable> timer =
				new AtomicReference<Disposable>();

		public Disposable upstream;

		public SampleObserver(Observer<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
			this.downstream = actual;
			this.period = period;
			this.unit = unit;
			this.scheduler = scheduler;
		}

		@Override
		public void onSubscribe(Disposable s) {
			if (DisposableHelper.validate(upstream, s)) {
				upstream = s;
				downstream.onSubscribe(this);

				// The first tick comes after one period and then every period; the Disposable is
				// stored in timer so that completion, error and dispose can stop it.
				Disposable d = scheduler.schedulePeriodicallyDirect(this, period, period, unit);
				DisposableHelper.replace(timer, d);
			}
		}

		@Override
		public void onNext(T t) {
			// A plain store is enough here: the timer's getAndSet reads the newest value, and
			// earlier values that were never sampled are simply overwritten.
			lazySet(t);
		}

		@Override
		public void onError(Throwable t) {
			cancelTimer();

			downstream.onError(t);
		}

		@Override
		public void onComplete() {
			cancelTimer();

			emitFinal();
		}

		public abstract void emitFinal();

		public void cancelTimer() {
			DisposableHelper.dispose(timer);
		}

		@Override
		public void dispose() {
			cancelTimer();
			upstream.dispose();
		}

		@Override
		public boolean isDisposed() {
			return upstream.isDisposed();
		}

		public void emitLastValue(){
			// Clearing the slot means a tick with no new value emits nothing, rather than
			// repeating the previous value.
			T value = getAndSet(null);
			if (value != null) {
				downstream.onNext(value);
			}
		}
	}

	public static final class SampleEmitLast<T> extends SampleObserver<T> {

		private static final long serialVersionUID = -7139995637533111443L;

		public final AtomicInteger wip;

		public SampleEmitLast(Observer<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
			super(actual, period, unit, scheduler);
			// wip starts at 1 for the live upstream; a tick raises it to 2 while emitting,
			// completion lowers it by one, and whichever call brings it to 0 sends onComplete.
			this.wip = new AtomicInteger(1);
		}

		@Override
		public void emitFinal() {
			emitLastValue();
			if (wip.decrementAndGet() == 0) {
				downstream.onComplete();
			}
		}

		@Override
		public void run() {
			// Example: a tick starts with wip 1, raises it to 2 and emits; meanwhile onComplete
			// flushes and drops wip to 1; the tick then drops it to 0 and completes. After
			// completion wip is 0, so a late tick only reaches 1 and emits nothing.
			if (wip.incrementAndGet() == 2) {
				emitLastValue();
				if (wip.decrementAndGet() == 0) {
					downstream.onComplete();
				}
			}
		}
	}

	public static final class SamplePlain<T> extends SampleObserver<T> {

		private static final long serialVersionUID = -7139995637533111443L;

		public SamplePlain(Observer<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
			super(actual, period, unit, scheduler);
		}

		@Override
		public void emitFinal() {
			downstream.onComplete();
		}

		@Override
		public void run() {
			emitLastValue();
		}
	}
}
