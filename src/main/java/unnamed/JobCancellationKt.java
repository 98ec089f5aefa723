/*
 * Static forwarders to JobCancellationKt2. cancelJob calls cancel with a Context2 and a cause, and
 * cancelJobWithDefaults passes a mask and a marker on to cancel$default.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final  class  JobCancellationKt
{
    public static final void cancelJob(Context2 context, CancellationException cause) {
        JobCancellationKt2.cancel(context, cause);
    }

    public static void cancelJobWithDefaults(Context2 context, CancellationException cause, int mask, Object marker) {
        JobCancellationKt2.cancel$default(context, cause, mask, marker);
    }
}
