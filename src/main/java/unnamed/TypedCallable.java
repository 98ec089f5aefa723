package unnamed;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} whose call does not throw checked exceptions.
 */
public interface TypedCallable<T> extends Callable<T> {
	/**
	 * This overrides call without a throws clause, so callers need no checked-exception handling.
	 */
	@Override
	T call();
}
