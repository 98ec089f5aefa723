package unnamed;

/**
 * Wraps a continuation so that it is resumed through its dispatcher, on the dispatcher's thread,
 * unless the dispatcher says no dispatch is needed.
 */
public final class DispatchedContinuation<T> implements Continuation<T> {

    public final ContinuationDispatcher dispatcher;

    public final Continuation<? super T> continuation;

    public DispatchedContinuation(ContinuationDispatcher dispatcher, Continuation<? super T> continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public Context2 getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(final Object result) {
        Context2 context = continuation.getContext();
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, () -> continuation.resumeWith(result));
        } else {
            continuation.resumeWith(result);
        }
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + continuation + ']';
    }
}
