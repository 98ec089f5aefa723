/*
 * Declares the logging calls as enabled checks for trace, debug and info, plus message methods per
 * level. The argument forms differ by level: warn takes at most one argument, and only debug and
 * error accept a throwable.
 */
package unnamed;

/**
 * The logging calls the app makes: one method per level and argument form.
 */
public interface LoggerApi {

    String getName();

    boolean isTraceEnabled();

    void trace(String msg);

    void trace(String format, Object arg);

    void trace(String format, Object arg1, Object arg2);

    /**
     * Java picks this varargs form only when no fixed-arity overload fits, for example with three
     * arguments.
     */
    void trace(String format, Object... arguments);

    boolean isDebugEnabled();

    void debug(String msg);

    void debug(String format, Object arg);

    void debug(String format, Object arg1, Object arg2);

    void debug(String format, Object... arguments);

    void debug(String msg, Throwable t);

    boolean isInfoEnabled();

    void info(String msg);

    void info(String format, Object arg);

    void info(String format, Object... arguments);

    void warn(String msg);

    void warn(String format, Object arg);

    void error(String msg);

    void error(String msg, Throwable t);
}
