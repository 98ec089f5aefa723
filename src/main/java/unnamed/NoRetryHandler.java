/*
 * Root child coroutine whose isRecoverable returns false for any cause.
 */
package unnamed;

public final class NoRetryHandler extends RootChildCoroutine {
	public NoRetryHandler(Job job) {
		super(job);
	}

	@Override
	public boolean isRecoverable(Throwable cause) {
		return false;
	}
}
