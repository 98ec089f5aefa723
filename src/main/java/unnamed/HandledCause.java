/*
 * Pairs a Throwable with a once-only handled flag: tryHandle atomically flips it from 0 to 1
 * through the field updater, so among concurrent callers only one gets true, and none does if the
 * object was constructed as handled.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledCause {

    public static final AtomicIntegerFieldUpdater handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(HandledCause.class, "_handled");

    public volatile int _handled;

    public final Throwable cause;

    public HandledCause(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    public final boolean isHandled() {
        return this._handled != 0;
    }

    public final boolean tryHandle() {
        return handledUpdater.compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return DebugStrings.getClassSimpleName(this) + '[' + this.cause + ']';
    }
}
