package unnamed;

public final class JobCompletionKt
{
    public static final void checkCompletion(ju6 receiver)
    {
        lw6.f(receiver, "$this$checkCompletion");
        // A context without this element is never checked and nothing is thrown.
        c07 job = receiver.get(c07.g);
        // Only a job that is no longer active throws, using the result of job.i().
        if (job != null && !job.isActive())
        {
            throw job.i();
        }
    }
}
