package unnamed;

/**
 * One logging call kept as data, for a delegate logger that takes whole events through a
 * log(LogEvent) method.
 */
public interface LogEvent {

	String getLevel();

	String getLoggerName();

	String getMessage();

	Object[] getArgumentArray();

	Throwable getThrowable();

	long getTimeStamp();
}
