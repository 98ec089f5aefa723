/*
 * Inactive coroutine job state. isActive is false unconditionally. With debug enabled, toString
 * delegates to the list's describe("New"); otherwise it uses the inherited toString.
 */
package unnamed;

/**
 * Inactive job state that holds its list of handlers.
 */
public final class ListNodeJob implements CoroutineState {
	private final Handle list;

	public ListNodeJob(final Handle list) {
		this.list = list;
	}

	@Override
	public Handle getList() {
		return this.list;
	}


	@Override
	public boolean isActive() {
		return false;
	}

	public String toString() {
		if (CoroutineDebugFlags.isDebugEnabled()) {
			return this.getList().describe("New");
		} else {
			return super.toString();
		}
	}
}
