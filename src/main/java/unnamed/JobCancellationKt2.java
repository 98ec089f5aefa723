/*
 * Cancels the Job held in a coroutine context, if the context has one.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationKt2 {
    public static void cancel$default(Context2 receiver, CancellationException cause, int mask, Object handler) {
        // Bit 0 of mask marks an omitted cause, so null replaces whatever was passed. handler is
        // not used.
        if ((mask & 1) != 0) {
            cause = (CancellationException) null;
        }

        JobCancellationKt.cancelJob(receiver, cause);
    }

    public static final void cancel(Context2 receiver, CancellationException cause) {
        Job job = receiver.get(Job.key);
        // A context without a Job is left untouched.
        if (job != null) {
            job.cancel(cause);
        }

    }
}
