/*
 * Runs execute with the current thread renamed to a name that is formatted once, at construction.
 */
package unnamed;

public abstract class NamedRunnable implements Runnable {
	public final String name;

	public NamedRunnable(String format, Object... args) {
		this.name = String.format(format, args);
	}

	public abstract void execute();

	@Override
	public final void run() {
		String originalThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(name);
		try {
			execute();
		} finally {
			// The finally block restores the previous thread name even if execute throws.
			Thread.currentThread().setName(originalThreadName);
		}
	}
}
