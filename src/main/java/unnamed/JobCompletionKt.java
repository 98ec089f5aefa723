package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class JobCompletionKt
{
    public static final void checkCompletion(Context2 receiver)
    {
        Intrinsics.checkNotNullParameter(receiver, "$this$checkCompletion");
        // A context without this element is never checked and nothing is thrown.
        Job job = receiver.get(Job.key);
        // Only a job that is no longer active throws, using the result of job.getCancellationException().
        if (job != null && !job.isActive())
        {
            throw job.getCancellationException();
        }
    }
}
