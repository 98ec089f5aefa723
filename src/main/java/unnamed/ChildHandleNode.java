package unnamed;

/**
 * Links a child job to its parent: the child reports its failure through it, and disposing it
 * detaches the child.
 */
public final class ChildHandleNode implements ThrowableFilter {

    /** The parent job. */
    public final JobSupport job;

    public final RouteListener child;

    public ChildHandleNode(JobSupport job, RouteListener child) {
        this.job = job;
        this.child = child;
    }

    /**
     * Passes the child's failure to the parent.
     * @return true when the parent takes care of it
     */
    @Override
    public boolean accepts(Throwable cause) {
        return job.isRecoverable(cause);
    }

    @Override
    public void onComplete() {
        job.removeChild(this);
    }
}
