package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a block in another dispatcher's context for a caller: getResult gives the result at once
 * when the block has already finished, otherwise the caller suspends and is resumed with it.
 */
public final class DispatchingCoroutine<T> extends CoroutineContextBase<T> {

    /** Neither getResult nor completion has happened yet. */
    public static final int UNDECIDED = 0;
    /** getResult came first: the caller suspended. */
    public static final int SUSPENDED = 1;
    /** Completion came first: getResult returns the result. */
    public static final int RESUMED = 2;

    public final Continuation<? super T> uCont;

    public final AtomicInteger decision = new AtomicInteger(UNDECIDED);

    public volatile Object completedState;

    public DispatchingCoroutine(Context2 context, Continuation<? super T> uCont) {
        super(context, true);
        this.uCont = uCont;
    }

    @Override
    public void afterCompletion(Object state) {
        completedState = state;
        if (decision.compareAndSet(UNDECIDED, RESUMED)) {
            return;
        }
        // The caller suspended in getResult, so it is resumed with the outcome.
        uCont.resumeWith(state instanceof HandledCause ? new Result.Failure(((HandledCause) state).cause) : state);
    }

    /**
     * @return the block's result, or the suspended marker when it has not finished yet
     */
    public Object getResult() {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            return CoroutineSuspendedKt.getSuspended();
        }
        Object state = completedState;
        if (state instanceof HandledCause) {
            throw ExceptionHelper.wrapOrThrow(((HandledCause) state).cause);
        }
        return state;
    }
}
