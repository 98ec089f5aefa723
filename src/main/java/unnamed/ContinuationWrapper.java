/*
 * Wraps a continuation as a scoped coroutine context whose results first pass through stack-trace
 * recovery against the delegate. onSuccessResult then calls the delegate directly, while
 * afterCompletion resumes its intercepted form through cancellable dispatch.
 */
package unnamed;

// Completes by resuming the wrapped continuation with the recovered result
public class ContinuationWrapper<T> extends CoroutineContextBase<T> implements Traceable {
    public final Continuation<T> delegate;

    public ContinuationWrapper(Context2 context, Continuation<? super T> delegate) {
        super(context, true);
        this.delegate = (Continuation<T>) delegate;
    }

    @Override
    public final Traceable c() {
        // Throws ClassCastException when the delegate does not implement Traceable.
        return (Traceable) delegate;
    }

    @Override
    public void onSuccessResult(Object result) {
        delegate.d(CompletionResults.recoverStackTrace(result, delegate));
    }

    @Override
    public void afterCompletion(Object result) {
        CancellableDispatch.resumeCancellableWith(Interception.intercepted(delegate), CompletionResults.recoverStackTrace(result, delegate));
    }

    @Override
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override
    public final StackTraceElement k() {
        return null;
    }
}
