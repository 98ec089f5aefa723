/*
 * Stands in for a named logger whose real implementation may be attached later. Every logging call
 * goes through getDelegate. That returns the delegate once it is set; before then it returns a
 * NopLogger when fallbackEnabled is true, or otherwise a lazily created RecordingLogger that
 * records into the shared events queue. logEvent passes whole LogEvent objects to a log method
 * found on the delegate by reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public class LoggerProxy implements LoggerApi {

	public final String name;
	public Queue<QueuedLogEvent> events;
	public RecordingLogger fallbackLogger;



	/**
	 * Volatile, so a delegate set on one thread is seen by later calls on other threads.
	 */
	public volatile LoggerApi delegate;

	/**
	 * Null until initLogMethod runs; after that it caches whether the delegate has log(LogEvent).
	 */
	public Boolean enabled;

	public Method logMethod;

	public final boolean fallbackEnabled;

	public LoggerProxy(String name, Queue<QueuedLogEvent> events, boolean fallbackEnabled) {
		this.name = name;
		this.events = events;
		this.fallbackEnabled = fallbackEnabled;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isTraceEnabled() {
		return getDelegate().isTraceEnabled();
	}

	@Override
	public void trace(String msg) {
		getDelegate().trace(msg);
    }

	@Override
	public void trace(String format, Object arg) {
		getDelegate().trace(format, arg);
    }

	@Override
	public void trace(String format, Object arg1, Object arg2) {
		getDelegate().trace(format, arg1, arg2);
    }

	@Override
	public void trace(String format, Object... arguments) {
		getDelegate().trace(format, arguments);
    }

	@Override
	public boolean isDebugEnabled() {
		return getDelegate().isDebugEnabled();
	}

	@Override
	public void debug(String msg) {
		getDelegate().debug(msg);
    }

	@Override
	public void debug(String format, Object arg) {
		getDelegate().debug(format, arg);
    }

	@Override
	public void info(String format, Object arg) {
		getDelegate().info(format, arg);
	}

	@Override
	public void debug(String format, Object arg1, Object arg2) {
		getDelegate().debug(format, arg1, arg2);
    }

	@Override
	public void debug(String format, Object... arguments) {
		getDelegate().debug(format, arguments);
    }

	@Override
	public void debug(String msg, Throwable t) {
		getDelegate().debug(msg, t);
    }

	@Override
	public boolean isInfoEnabled() {
		return getDelegate().isInfoEnabled();
	}

	@Override
	public void info(String msg) {
		getDelegate().info(msg);
    }

	@Override
	public void info(String format, Object... arguments) {
		getDelegate().info(format, arguments);
    }

	@Override
	public void warn(String msg) {
		getDelegate().warn(msg);
    }

	@Override
	public void warn(String format, Object arg) {
		getDelegate().warn(format, arg);
	}

	@Override
	public void error(String msg) {
		getDelegate().error(msg);
    }

	@Override
	public void error(String msg, Throwable t) {
		getDelegate().error(msg, t);
    }

	/**
	 * Chooses the target on every call, so calls made before setDelegate go to the fallback and
	 * later calls go to the delegate.
	 */
	public LoggerApi getDelegate() {
		if (delegate != null) {
			return delegate;
		}
		if (fallbackEnabled) {
			return NopLogger.INSTANCE;
		}
		return getFallbackLogger();
	}

	public boolean isDelegateNull() {
		return delegate == null;
	}

	/**
	 * Created once and reused; it receives this proxy and the events queue.
	 */
	public final LoggerApi getFallbackLogger() {
		if (fallbackLogger == null) {
			fallbackLogger = new RecordingLogger(this, events);
		}
		return fallbackLogger;
	}

	public void setDelegate(LoggerApi delegate) {
		this.delegate = delegate;
	}

	/**
	 * The delegate must be set before the first call, because its class is inspected. The answer
	 * is cached, so replacing the delegate later does not repeat the lookup.
	 */
	public boolean initLogMethod(){
		if (enabled != null) {
			return enabled;
		}
		try {
			logMethod = delegate.getClass().getMethod("log", LogEvent.class);
			enabled = true;
		} catch (NoSuchMethodException e) {
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Does nothing when the delegate has no log(LogEvent) method; reflection failures, including
	 * exceptions thrown by that method, are swallowed.
	 */
	public void logEvent(LogEvent event) {
		if (!initLogMethod()) {
			return;
		}
		try {
			logMethod.invoke(delegate, event);
		} catch (IllegalAccessException ignore) {
		} catch (IllegalArgumentException ignore) {
		} catch (InvocationTargetException ignore) {
		}
	}

	/**
	 * True only when the delegate is an actual NopLogger; a null delegate gives false.
	 */
	public boolean isDelegateFallback() {
		return delegate instanceof NopLogger;
	}

	/**
	 * Two proxies are equal when their names are, whatever their delegates, which matches
	 * hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || LoggerProxy.class != o.getClass()) {
			return false;
		}

		LoggerProxy that = (LoggerProxy) o;

		return name.equals(that.name);

	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
