/*
 * Logger that discards everything. Every logging overload here does nothing, and the trace, debug
 * and info enabled checks return false, so callers that guard on them skip building messages. The
 * one shared INSTANCE can stand in wherever a logger is required, and it reports its name as
 * "NOP".
 */
package unnamed;

public class NopLogger extends BaseLogger {

    /**
     * The class has no state, so this single instance can serve all callers.
     */
    public static final NopLogger INSTANCE = new NopLogger();
    /**
     * A fixed serial id keeps the serialized form's identity from being recomputed by the runtime.
     */
    private static final long serialVersionUID = -517220405410904473L;

    @Override
    public final void trace(String format, Object arg) {
    }

    @Override
    public final boolean isTraceEnabled() {
        return false;
    }

    @Override
    public final void trace(String format, Object arg1, Object arg2) {
    }

    @Override
    public final void trace(String format, Object... args) {
    }

    @Override
    public final boolean isDebugEnabled() {
        return false;
    }

    @Override
    public final void debug(String format, Object arg) {
    }

    @Override
    public final void error(String msg) {
    }

    @Override
    public final void debug(String msg, Throwable t) {
    }

    @Override
    public final void debug(String format, Object... args) {
    }

    /**
     * Not final, unlike the logging methods, so a subclass can report another name.
     */
    @Override
    public String getName() {
        return "NOP";
    }

    @Override
    public final void trace(String msg) {
    }

    @Override
    public final void info(String msg) {
    }

    @Override
    public final boolean isInfoEnabled() {
        return false;
    }

    @Override
    public final void info(String format, Object... args) {
    }

    @Override
    public final void info(String format, Object arg) {
    }

    @Override
    public final void warn(String format, Object arg) {
    }

    @Override
    public final void error(String msg, Throwable t) {
    }

    @Override
    public final void error(String format, Object... args) {
    }

    @Override
    public final void debug(String msg) {
    }

    @Override
    public final void debug(String format, Object arg1, Object arg2) {
    }

    @Override
    public final void warn(String msg) {
    }
}
