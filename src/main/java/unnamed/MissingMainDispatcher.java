/*
 * A main dispatcher that refuses all work: isDispatchNeeded and dispatch throw the exception that
 * missing builds from the stored cause and hint, while getImmediate returns this same instance, so
 * asking for the immediate variant does not fail by itself.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Stands for the main dispatcher when no module provides one: any use fails and says why.
 */
public final class MissingMainDispatcher extends MainCoroutineDispatcher {

    public final Throwable cause;

    public final String errorHint;

    public MissingMainDispatcher(Throwable cause, String errorHint) {
        this.cause = cause;
        this.errorHint = errorHint;
    }

    /**
     * Bit 2 of the mask means no hint was given.
     */
    public MissingMainDispatcher(Throwable cause, String errorHint, int mask, DefaultConstructorMarker marker) {
        this(cause, (mask & 2) != 0 ? null : errorHint);
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        return this;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        throw missing();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        throw missing();
    }

    /**
     * Without a cause the message asks for the missing module; with one it reports the failed
     * initialization, appends the hint only when non-null, and chains the cause.
     */
    public IllegalStateException missing() {
        if (cause == null) {
            return new IllegalStateException("Module with the Main dispatcher is missing. "
                    + "Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' "
                    + "and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        String message = "Module with the Main dispatcher had failed to initialize";
        if (errorHint != null) {
            message += ". " + errorHint;
        }
        return new IllegalStateException(message, cause);
    }

    @Override
    public String toString() {
        // The cause is shown only when set, as in "Dispatchers.Main[missing, cause=...]".
        return "Dispatchers.Main[missing" + (cause != null ? ", cause=" + cause : "") + ']';
    }
}
