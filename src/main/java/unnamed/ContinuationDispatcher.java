/*
 * Base for coroutine dispatchers, registered under the ContinuationInterceptor key. Each
 * intercepted continuation is wrapped in a DispatchedContinuation bound to this dispatcher, and
 * subclasses supply dispatch to run blocks. isDispatchNeeded answers true unless overridden.
 */
package unnamed;

public abstract class ContinuationDispatcher extends AbstractCoroutineContextElement
        implements ContinuationInterceptor {
    public ContinuationDispatcher() {
        super(ContinuationInterceptor.Key);
    }

    public abstract void dispatch(Context2 context, Runnable block);

    @Override
    public void releaseInterceptedContinuation(Continuation<?> continuation) {
        // The cast throws ClassCastException for anything but a DispatchedContinuation; the handle
        // from i() is released only when non-null.
        DispatchedTaskHandle handle = ((DispatchedContinuation<?>) continuation).i();
        if (handle != null) {
            handle.release();
        }
    }

    @Override
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<T>(this, continuation);
    }

    @Override
    public <E extends Context2.Element> E get(Context2.Key2<E> key) {
        return ContinuationInterceptor.DefaultImpls.get(this, key);
    }

    public boolean isDispatchNeeded(Context2 context) {
        return true;
    }

    @Override
    public Context2 minusKey(Context2.Key2<?> key) {
        return ContinuationInterceptor.DefaultImpls.minusKey(this, key);
    }

    @Override
    public String toString() {
        // Renders as simple class name, '@', then the hex address.
        return DebugStrings.getClassSimpleName(this) + '@' + DebugStrings.getHexAddress(this);
    }
}
