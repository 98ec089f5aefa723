/*
 * Base for QueueDisposable types whose inherited AtomicInteger holds integer state; offer is final
 * and always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractSubscriber<T> extends AtomicInteger implements QueueDisposable<T> {

	private static final long serialVersionUID = -1001730202384742097L;

	@Override
	public final boolean offer(T element) {
		throw new UnsupportedOperationException("Should not be called");
	}
}
