/*
 * Continuation wrapper that, on a successful result, recovers the result's stack trace and resumes
 * its delegate on the current thread, with the delegate's thread context installed for the call
 * and restored afterwards.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class UndispatchedContinuation<T> extends ContinuationWrapper<T> {
    public UndispatchedContinuation(Context2 context, Continuation<? super T> uCont) {
        super(context, uCont);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uCont, "uCont");
    }

    @Override
    public void onSuccessResult(Object result) {
        Continuation<? super T> continuation = this.delegate;
        Object recoveredResult = CoroutineResults.recoverStackTrace(result, continuation);
        Context2 context = this.delegate.getContext();
        Object oldValue = ThreadContextUtils.updateThreadContext(context, null);
        try {
            this.delegate.resumeWith(recoveredResult);
            UnitValue unitValue = UnitValue.INSTANCE;
        } finally {
            // Restoring in finally keeps the thread context balanced even if resumeWith throws.
            ThreadContextUtils.restoreThreadContext(context, oldValue);
        }
    }
}
