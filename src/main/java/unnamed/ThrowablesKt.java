/*
 * Adds a suppressed exception through the platform implementation after null checks, skipping
 * self-suppression, which Throwable.addSuppressed rejects.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class ThrowablesKt {

    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "$this$addSuppressed");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            PlatformFactory.implementations.addSuppressed(throwable, exception);
        }
    }

}
