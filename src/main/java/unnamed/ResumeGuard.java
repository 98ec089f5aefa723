/*
 * Lets one caller mark this object resumed. tryMarkResumed atomically moves _resumed from 0 to 1
 * and returns true only for the call that made that change.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumeGuard extends HandledCause {
    public static final AtomicIntegerFieldUpdater resumedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(ResumeGuard.class, "_resumed");

    public volatile int _resumed; // 0 - new, 1 - resumed

    public final boolean tryMarkResumed() {
        return resumedUpdater.compareAndSet(this, 0, 1);
    }

    protected ResumeGuard() {
        super(null, false);
    }
}
