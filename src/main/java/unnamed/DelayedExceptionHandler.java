package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * If the process crashes less than 10 seconds after start, waits out the rest of that time
 * before passing the exception on.
 */
public final class DelayedExceptionHandler implements UncaughtExceptionHandler {

	public static final long MIN_UPTIME_MS = TimeUnit.SECONDS.toMillis(10L);

	public final Clock clock;
	public final long startTime;

	public DelayedExceptionHandler() {
		this(new ElapsedClock());
	}

	public DelayedExceptionHandler(Clock clock) {
		this.clock = clock;
		// Uptime counts from the handler's construction, not from process start.
		this.startTime = clock.getTime();
	}

	@Override
	public void handle(Thread t, Throwable e, UncaughtExceptionHandler.Callback sysHandler) {
		long uptimeMs = clock.getTime() - startTime;
		// For example, a crash at 3,000 ms of uptime sleeps 7,000 ms. After 10 s the value is
		// negative and there is no wait.
		long sleepTimeMs = MIN_UPTIME_MS - uptimeMs;
		AppLog.info(TAG, "uptime=%s ms sleepTime=%s ms", uptimeMs, sleepTimeMs);

		if (sleepTimeMs > 0) {
			clock.sleep(sleepTimeMs);
		}

		sysHandler.proceed(t, e);
	}

	private static final String TAG = "DelayExceptionHandler";
}
