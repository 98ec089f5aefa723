/*
 * Each logging call becomes a QueuedLogEvent on the shared queue passed in, so whoever owns that
 * queue can later replay the events in arrival order through the stored proxy. record fills every
 * field of the event at call time, and the overloads differ only in the level and in how they turn
 * their arguments into an array. The is*Enabled checks return true so that calls guarded by them
 * are still recorded.
 */
package unnamed;

import java.util.Queue;

/**
 * Stands in for a LoggerProxy's delegate until it is set: every call, at every level, is queued as
 * a QueuedLogEvent instead of being written.
 */
public class RecordingLogger implements LoggerApi {

	public final LoggerProxy logger;
	public final Queue<QueuedLogEvent> eventQueue;

	public RecordingLogger(LoggerProxy logger, Queue<QueuedLogEvent> eventQueue) {
		this.logger = logger;
		this.eventQueue = eventQueue;
	}

	/**
	 * The timestamp and logger name are taken now, when the call is made. A replayed event
	 * therefore keeps the time it was logged, not the time of replay.
	 */
	public final void record(String level, String message, Object[] args, Throwable throwable) {
		QueuedLogEvent event = new QueuedLogEvent();
		event.timeStamp = System.currentTimeMillis();
		event.level = level;
		event.logger = logger;
		event.loggerName = logger.getName();
		event.message = message;
		event.argumentArray = args;
		event.throwable = throwable;
		eventQueue.add(event);
	}

	@Override
	public String getName() {
		return logger.getName();
	}

	@Override
	public boolean isTraceEnabled() {
		return true;
	}

	@Override
	public void trace(String msg) {
		// Plain messages carry a null argument array. The one- and two-argument forms below wrap
		// their arguments in a fresh array, and the varargs forms pass the caller's array as it
		// is.
		record("TRACE", msg, null, null);
	}

	@Override
	public void trace(String format, Object arg) {
		record("TRACE", format, new Object[]{arg}, null);
	}

	@Override
	public void trace(String format, Object arg1, Object arg2) {
		record("TRACE", format, new Object[]{arg1, arg2}, null);
	}

	@Override
	public void trace(String format, Object... arguments) {
		record("TRACE", format, arguments, null);
	}

	@Override
	public boolean isDebugEnabled() {
		return true;
	}

	@Override
	public void debug(String msg) {
		record("DEBUG", msg, null, null);
	}

	@Override
	public void debug(String format, Object arg) {
		record("DEBUG", format, new Object[]{arg}, null);
	}

	@Override
	public void debug(String format, Object arg1, Object arg2) {
		record("DEBUG", format, new Object[]{arg1, arg2}, null);
	}

	@Override
	public void debug(String format, Object... arguments) {
		record("DEBUG", format, arguments, null);
	}

	@Override
	public void debug(String msg, Throwable t) {
		record("DEBUG", msg, null, t);
	}

	@Override
	public boolean isInfoEnabled() {
		return true;
	}

	@Override
	public void info(String msg) {
		record("INFO", msg, null, null);
	}

	@Override
	public void info(String format, Object arg) {
		record("INFO", format, new Object[]{arg}, null);
	}

	@Override
	public void info(String format, Object... arguments) {
		record("INFO", format, arguments, null);
	}

	@Override
	public void warn(String msg) {
		record("WARN", msg, null, null);
	}

	@Override
	public void warn(String format, Object arg) {
		record("WARN", format, new Object[]{arg}, null);
	}

	@Override
	public void error(String msg) {
		record("ERROR", msg, null, null);
	}

	@Override
	public void error(String msg, Throwable t) {
		record("ERROR", msg, null, t);
	}
}
