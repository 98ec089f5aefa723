package unnamed;

import java.io.Serializable;

/**
 * Base of the state machines that suspending lambdas compile to. Resuming runs invokeSuspend;
 * when it finishes instead of suspending again, its outcome resumes the completion, unwinding
 * nested machines in a loop rather than by recursion.
 */
public abstract class ContinuationImpl implements Continuation<Object>, Serializable {

    public final Continuation<Object> completion;

    public ContinuationImpl(Continuation<Object> completion) {
        this.completion = completion;
    }

    public Continuation<Object> getCompletion() {
        return completion;
    }

    @Override
    public Context2 getContext() {
        return completion.getContext();
    }

    /**
     * Runs the machine from its current state.
     * @return the final result, or the suspended marker when it suspended again
     */
    public abstract Object invokeSuspend(Object result);

    @Override
    public final void resumeWith(Object result) {
        ContinuationImpl current = this;
        Object param = result;
        while (true) {
            Continuation<Object> next = current.completion;
            if (next == null) {
                throw new IllegalStateException("Trying to resume continuation without completion");
            }
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == CoroutineSuspendedKt.getSuspended()) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = new Result.Failure(exception);
            }
            if (next instanceof ContinuationImpl) {
                current = (ContinuationImpl) next;
                param = outcome;
            } else {
                next.resumeWith(outcome);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
