/*
 * Abstract base over ContinuationDispatcher; the marker constructor only forwards to the
 * no-argument one.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseJob extends ContinuationDispatcher {

    public BaseJob() {
    }

    public BaseJob(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
