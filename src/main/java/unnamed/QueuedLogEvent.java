package unnamed;

/**
 * A logging call made before the real logger was set. It keeps the proxy it was made on, so that
 * it can be replayed through that proxy once the delegate is known.
 */
public class QueuedLogEvent implements LogEvent {

	public LoggerProxy logger;
	public String level;
	public String loggerName;
	public String message;
	public Object[] argumentArray;
	public Throwable throwable;
	public long timeStamp;

	@Override
	public String getLevel() {
		return level;
	}

	@Override
	public String getLoggerName() {
		return loggerName;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Object[] getArgumentArray() {
		return argumentArray;
	}

	@Override
	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public long getTimeStamp() {
		return timeStamp;
	}
}
