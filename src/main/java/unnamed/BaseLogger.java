/*
 * Declares, with no bodies of its own, a logger's calls at the trace, debug, info, warn and error
 * levels, in forms such as a plain message, a message with a throwable, or a format with one, two
 * or any number of arguments; only trace, debug and info get an enabled check here.
 */
package unnamed;

import java.io.Serializable;

/**
 * A named logger's operations; the levels a logger does not record report false from their
 * is...Enabled check.
 */
public abstract class BaseLogger implements Serializable, LoggerApi {

    public abstract void trace(String format, Object arg);

    public abstract boolean isTraceEnabled();

    public abstract void trace(String format, Object arg1, Object arg2);

    public abstract boolean isDebugEnabled();

    public abstract void debug(String format, Object arg);

    public abstract void error(String msg);

    public abstract void debug(String msg, Throwable t);

    /**
     * The varargs form builds an array on every call, which the one- and two-argument overloads do
     * not.
     */
    public abstract void debug(String format, Object... args);

    public abstract String getName();

    public abstract void trace(String msg);

    public abstract void info(String msg);

    public abstract boolean isInfoEnabled();

    public abstract void info(String format, Object... args);

    public abstract void info(String format, Object arg);

    public abstract void warn(String format, Object arg);

    public abstract void error(String msg, Throwable t);

    public abstract void error(String format, Object... args);

    public abstract void debug(String msg);

    public abstract void debug(String format, Object arg1, Object arg2);

    public abstract void warn(String msg);
}
