package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * A job: it is new or active, can be cancelled, and completes once with a result or an error,
 * but only after all of its children have completed. A failing child cancels its parent, and
 * a cancelled parent cancels its children. All state changes happen under the job's lock.
 */
public class JobSupport extends AbstractCoroutineContextElement implements Job, RouteListener, RouteChange {

    /** Whether the job was started. */
    public boolean started;

    /** Whether the job is being cancelled or failed. */
    public boolean cancelling;

    /** Why the job is being cancelled or failed. */
    public Throwable rootCause;

    /** A final state proposed while children were still running. */
    public Object pendingState;

    public boolean hasPendingState;

    public boolean completed;

    /** The final state: the result, or a HandledCause for a failure. */
    public Object finalState;

    public final List<CompletionNode> handlers = new ArrayList<CompletionNode>();

    public final List<ChildHandleNode> children = new ArrayList<ChildHandleNode>();

    public ThrowableFilter parentHandle;

    public JobSupport(boolean active) {
        super(Job.key);
        this.started = active;
    }

    // Parent and children

    /**
     * Attaches this job to its parent, if any; a parent that is already cancelled cancels it.
     */
    public final void initParentJob(Job parent) {
        if (parent == null) {
            return;
        }
        parent.start();
        ThrowableFilter handle = parent.attachChild(this);
        boolean done;
        synchronized (this) {
            parentHandle = handle;
            done = completed;
        }
        if (done) {
            handle.onComplete();
        }
    }

    public final ThrowableFilter getParentHandle() {
        return parentHandle;
    }

    @Override
    public final ThrowableFilter attachChild(RouteListener child) {
        ChildHandleNode node = new ChildHandleNode(this, child);
        Throwable cancelCause = null;
        boolean cancelChild;
        synchronized (this) {
            cancelChild = cancelling || completed;
            if (cancelChild) {
                cancelCause = rootCause;
            } else {
                children.add(node);
            }
        }
        if (cancelChild) {
            child.onRouteChanged(this);
            return node;
        }
        // A child that completes lets a waiting parent finish.
        child.invokeOnCompletion(false, true, cause -> {
            childCompleted(node);
            return UnitValue.INSTANCE;
        });
        return node;
    }

    public final void removeChild(ChildHandleNode node) {
        synchronized (this) {
            children.remove(node);
        }
    }

    /**
     * The parent was cancelled, so this job is cancelled too.
     */
    @Override
    public void onRouteChanged(RouteChange changes) {
        cancelWith(changes.getCancellationException());
    }

    /**
     * A child failed or was cancelled.
     * @return true when this job takes care of the failure; cancellation is always taken care of
     */
    public boolean isRecoverable(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        cancelWith(cause);
        return getInheritsFromRoot();
    }

    /**
     * @return whether failures of this job and its children are handled by it rather than by the
     * code that launched it
     */
    public boolean getInheritsFromRoot() {
        return true;
    }

    public boolean isScopedCoroutine() {
        return false;
    }

    // Lifecycle

    @Override
    public final boolean start() {
        synchronized (this) {
            if (started || completed) {
                return false;
            }
            started = true;
        }
        onStartCoroutine();
        return true;
    }

    @Override
    public boolean isActive() {
        synchronized (this) {
            return started && !cancelling && !completed;
        }
    }

    @Override
    public final void cancel(CancellationException cause) {
        cancelWith(cause != null ? cause : new CancellationException(describeCancellation()));
    }

    /**
     * Starts cancelling with the cause, cancels the children, and completes at once when there
     * is no coroutine body still running.
     */
    public final void cancelWith(Throwable cause) {
        List<ChildHandleNode> toCancel;
        List<CompletionNode> onCancelling = new ArrayList<CompletionNode>();
        synchronized (this) {
            if (completed || cancelling) {
                return;
            }
            cancelling = true;
            rootCause = cause;
            toCancel = new ArrayList<ChildHandleNode>(children);
            for (CompletionNode node : handlers) {
                if (node.onCancelling) {
                    onCancelling.add(node);
                }
            }
            handlers.removeAll(onCancelling);
        }
        for (CompletionNode node : onCancelling) {
            node.handler.transform(cause);
        }
        for (ChildHandleNode child : toCancel) {
            child.child.onRouteChanged(this);
        }
        tryComplete(new HandledCause(cause, false));
    }

    @Override
    public final CancellationException getCancellationException() {
        synchronized (this) {
            Throwable cause = rootCause;
            if (cause == null && completed && finalState instanceof HandledCause) {
                cause = ((HandledCause) finalState).cause;
            }
            if (cause != null) {
                if (cause instanceof CancellationException) {
                    return (CancellationException) cause;
                }
                CancellationException e = new CancellationException(describeCancellation());
                e.initCause(cause);
                return e;
            }
            if (completed) {
                return new CancellationException(nameString() + " has completed normally");
            }
        }
        throw new IllegalStateException("Job is still new or active: " + this);
    }

    /**
     * Proposes the job's final state. The job completes now unless children are still running,
     * in which case it completes when the last of them does.
     * @return the final state, or JobStates.WAITING
     */
    public final Object tryComplete(Object proposedState) {
        synchronized (this) {
            if (completed) {
                return finalState;
            }
            if (!hasPendingState) {
                hasPendingState = true;
                pendingState = proposedState;
            }
            if (!children.isEmpty()) {
                return JobStates.WAITING;
            }
        }
        return finish();
    }

    public final void childCompleted(ChildHandleNode node) {
        boolean finishNow;
        synchronized (this) {
            children.remove(node);
            finishNow = hasPendingState && !completed && children.isEmpty();
        }
        if (finishNow) {
            Object state = finish();
            onSuccessResult(state);
        }
    }

    /**
     * Fixes the final state, reports a failure and runs the completion handlers.
     */
    public final Object finish() {
        Object state;
        Throwable cause;
        List<CompletionNode> toRun;
        synchronized (this) {
            if (completed) {
                return finalState;
            }
            state = pendingState;
            if (rootCause != null && !(state instanceof HandledCause)) {
                // A cancelled job ends with its cancellation, whatever its body returned.
                state = new HandledCause(rootCause, false);
            }
            completed = true;
            finalState = state;
            cause = state instanceof HandledCause ? ((HandledCause) state).cause : null;
            toRun = new ArrayList<CompletionNode>(handlers);
            handlers.clear();
        }
        if (cause != null && !(cause instanceof CancellationException)) {
            ThrowableFilter parent = parentHandle;
            boolean handled = (parent != null && parent.accepts(cause)) || handleException(cause);
            if (!handled) {
                onCancelled(cause);
            }
        }
        ThrowableFilter parent = parentHandle;
        if (parent != null) {
            parent.onComplete();
        }
        onResumed(state);
        for (CompletionNode node : toRun) {
            node.handler.transform(cause);
        }
        return state;
    }

    @Override
    public final Listener invokeOnCompletion(boolean onCancelling, boolean invokeImmediately,
            Transformer<? super Throwable, UnitValue> handler) {
        final CompletionNode node = new CompletionNode(onCancelling, handler);
        Throwable runNowWith = null;
        boolean runNow = false;
        synchronized (this) {
            if (completed) {
                runNow = true;
                runNowWith = finalState instanceof HandledCause ? ((HandledCause) finalState).cause : null;
            } else if (onCancelling && cancelling) {
                runNow = true;
                runNowWith = rootCause;
            } else {
                handlers.add(node);
            }
        }
        if (runNow) {
            if (invokeImmediately) {
                handler.transform(runNowWith);
            }
            return () -> { };
        }
        return () -> {
            synchronized (JobSupport.this) {
                handlers.remove(node);
            }
        };
    }

    // Hooks

    /** Runs when a lazily created job is started. */
    public void onStartCoroutine() {
    }

    /** Runs with the final state once the job has completed. */
    public void onResumed(Object state) {
    }

    /** Runs after completion for a job whose completion resumes another coroutine. */
    public void afterCompletion(Object state) {
    }

    /** Runs when the job completes with a failure that nobody took care of. */
    public void onCancelled(Throwable exception) {
    }

    /** The hook behind childCompleted; CoroutineContextBase passes the state on. */
    public void onSuccessResult(Object state) {
        afterCompletion(state);
    }

    /**
     * @return true when the job itself takes care of its failure
     */
    public boolean handleException(Throwable exception) {
        return false;
    }

    public String describeCancellation() {
        return "Job was cancelled";
    }

    public String nameString() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        String state;
        synchronized (this) {
            if (completed) {
                state = finalState instanceof HandledCause ? "Cancelled" : "Completed";
            } else if (cancelling) {
                state = "Cancelling";
            } else if (hasPendingState) {
                state = "Completing";
            } else {
                state = started ? "Active" : "New";
            }
        }
        return nameString() + '{' + state + "}@" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * A completion handler, and whether it runs as soon as cancelling starts.
     */
    public static final class CompletionNode {
        public final boolean onCancelling;
        public final Transformer<? super Throwable, UnitValue> handler;

        public CompletionNode(boolean onCancelling, Transformer<? super Throwable, UnitValue> handler) {
            this.onCancelling = onCancelling;
            this.handler = handler;
        }
    }
}
