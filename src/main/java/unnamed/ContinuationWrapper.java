package unnamed;

// Completes by resuming the wrapped continuation with the recovered result
public class ContinuationWrapper<T> extends CoroutineContextBase<T> implements su6 {
    public final gu6<T> delegate;

    public ContinuationWrapper(Context2 context, gu6<? super T> delegate) {
        super(context, true);
        this.delegate = (gu6<T>) delegate;
    }

    @Override
    public final su6 c() {
        return (su6) delegate;
    }

    @Override
    public void onResumed(Object result) {
        // Resumes the delegate directly, without interception.
        delegate.d(CompletionResults.recoverStackTrace(result, delegate));
    }

    @Override
    public void onCompleted(Object result) {
        // Goes through the delegate's interceptor and cancellable dispatch.
        CancellableDispatch.resumeCancellableWith(Interception.intercepted(delegate), CompletionResults.recoverStackTrace(result, delegate));
    }

    @Override
    public final boolean isScoped() {
        return true;
    }

    @Override
    public final StackTraceElement k() {
        return null;
    }
}
