/*
 * A job that always reports itself as scoped and records whether some ancestor job reports
 * inheritsFromRoot.
 */
package unnamed;

public class RootChildCoroutine extends JobSupport implements PageDataSource {

    public final boolean inheritsFromRoot;

    public RootChildCoroutine(Job job) {
        super(true);
        initParentJob(job);
        // Computed once, after initParentJob, so the flag reflects the parent chain as it stood at
        // construction.
        inheritsFromRoot = checkParentChain();
    }

    @Override
    public boolean getInheritsFromRoot() {
        return inheritsFromRoot;
    }
    /**
     * Walks parent handles upward. It returns false as soon as a handle is not a ChildHandleNode
     * or its job is null, and true at the first ancestor whose getInheritsFromRoot is true.
     */
    public final boolean checkParentChain() {
        ThrowableFilter parent = getParentHandle();
        ChildHandleNode node = parent instanceof ChildHandleNode ? (ChildHandleNode)parent : null;
        if (node == null) {
            return false;
        }
        JobSupport job = (JobSupport)node.job;
        if (job == null) {
            return false;
        }
        while (true) {
            if (job.getInheritsFromRoot()) {
                return true;
            }
            ThrowableFilter parentJob = job.getParentHandle();
            ChildHandleNode responder = parentJob instanceof ChildHandleNode ? (ChildHandleNode)parentJob: null;
            if (responder == null) {
                return false;
            }
            job = (JobSupport)responder.job;
            if (job == null) {
                return false;
            }
        }
    }

    @Override
    public boolean isScopedCoroutine() {
        return true;
    }
}
