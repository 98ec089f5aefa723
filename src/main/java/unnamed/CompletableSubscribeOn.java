/*
 * Subscribes to a CompletableSource on a Scheduler. subscribeActual builds a SubscribeOnObserver,
 * hands it downstream, then schedules it. Its run method subscribes the source with itself.
 * Completion and errors pass to the downstream observer on whatever thread the source signals
 * them. Disposing the observer cancels both the upstream Disposable it holds and the scheduled run
 * kept in task.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends Completable {
	public final CompletableSource source;
	public final Scheduler scheduler;

	public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler) {
		this.source = source;
		this.scheduler = scheduler;
	}

	@Override
	public void subscribeActual(final CompletableObserver observer) {
		final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);

		// The observer is handed downstream before scheduling, so the downstream can dispose it
		// even before the source is subscribed.
		observer.onSubscribe(parent);

		Disposable f = scheduler.scheduleDirect(parent);

		// Keeps the handle of the scheduled run so that dispose can cancel it.
		parent.task.setDisposable(f);
	}

	public static final class SubscribeOnObserver extends AtomicReference<Disposable>
			implements CompletableObserver, Disposable, Runnable {
		/** Serial version. */
		private static final long serialVersionUID = 7000911171163930287L;

		public final CompletableObserver downstream;

		public final CompletableSource source;

		public final AtomicDisposable task;

		public SubscribeOnObserver(CompletableObserver actual, CompletableSource source) {
			this.downstream = actual;
			this.source = source;
			this.task = new AtomicDisposable();
		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);
		}

		@Override
		public void onSubscribe(Disposable d) {
			// Stores the upstream Disposable only once, in this AtomicReference, where isDisposed
			// and dispose find it.
			DisposableHelper.setOnce(this, d);
		}

		@Override
		public boolean isDisposed() {
			return DisposableHelper.isDisposed(get());
		}

		@Override
		public void dispose() {

			// Both the upstream subscription and the scheduled task are released. Releasing only
			// the first would let a pending run still subscribe the source.
			DisposableHelper.dispose(this);
			task.dispose();
		}

		@Override
		public void onComplete() {
			downstream.onComplete();
		}

		@Override
		public void run() {
			source.subscribe(this);
		}
	}
}
