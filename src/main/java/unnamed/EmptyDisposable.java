package unnamed;

import androidx.annotation.Nullable;

/**
 * Placeholder that acts as a disposable and as an always-empty queue.
 */
public enum EmptyDisposable implements QueueDisposable<Object> {
	/**
	 * INSTANCE reports disposed and NEVER reports not disposed. Both always act as empty queues.
	 */
	INSTANCE,
	NEVER;
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onError.
	 * @param error the error to signal.
	 * @param observer the observer to deliver onSubscribe and onError to.
	 */
	public static void errorObserver(Throwable error, Observer<?> observer) {
		// onSubscribe must come before any terminal event. The observer receives INSTANCE, which
		// already reports disposed.
		observer.onSubscribe(INSTANCE);
		observer.onError(error);
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onError.
	 * @param error the error to signal.
	 * @param observer the observer to deliver onSubscribe and onError to.
	 */
	public static void errorSingleObserver(Throwable error, MaybeSubscriber<?> observer) {
		observer.onSubscribe(INSTANCE);
		observer.onError(error);
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onComplete.
	 * @param observer the observer to deliver onSubscribe and onComplete to.
	 */
	public static void completeCompletable(CompletableObserver observer) {
		observer.onSubscribe(INSTANCE);
		observer.onComplete();
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onComplete.
	 * @param observer the observer to deliver onSubscribe and onComplete to.
	 */
	public static void completeMaybe(SingleCallback<?> observer) {
		observer.onSubscribe(INSTANCE);
		observer.onComplete();
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onComplete.
	 * @param observer the observer to deliver onSubscribe and onComplete to.
	 */
	public static void completeObserver(Observer<?> observer) {
		observer.onSubscribe(INSTANCE);
		observer.onComplete();
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onError.
	 * @param error the error to signal.
	 * @param observer the observer to deliver onSubscribe and onError to.
	 */
	public static void errorCompletable(Throwable error, CompletableObserver observer) {
		observer.onSubscribe(INSTANCE);
		observer.onError(error);
	}
	
	/**
	 * Calls onSubscribe with {@link #INSTANCE}, then onError.
	 * @param error the error to signal.
	 * @param observer the observer to deliver onSubscribe and onError to.
	 */
	public static void errorMaybe(Throwable error, SingleCallback<?> observer) {
		observer.onSubscribe(INSTANCE);
		observer.onError(error);
	}
	
	@Override
	public boolean isDisposed() {
		// This depends only on which constant is used, so dispose never changes the result.
		return this == INSTANCE;
	}
	
	@Override
	public boolean offer(Object value) {
		// This queue never accepts values, so offering is an error.
		throw new UnsupportedOperationException("Should not be called!");
	}
	
	@Override
	public int mapIndex(int index) {
		return index & 2;
	}
	
	@Override
	public void clear() {
		// nothing to clear
	}
	
	@Override
	public void dispose() {
		// no-op
	}
	
	@Nullable
	@Override
	public Object take() throws Exception {
		// Always null, matching isEmpty being always true.
		return null;
	}
	
	@Override
	public boolean isEmpty() {
		return true;
	}
}
