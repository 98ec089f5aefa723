/*
 * Starts a coroutine from a suspend block, a receiver and a completion. It builds the coroutine
 * with createCoroutineUnintercepted, wraps it through intercepted, and then resumes it once with a
 * successful Unit result.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CoroutineStartKt {
    public static final <R, T> void startCoroutine(SuspendBlock<? super R, ? super Continuation<? super T>, ? extends Object> receiver, 
                                                      R receiver2, 
                                                      Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(receiver, "$this$startCoroutine");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Continuation<UnitValue> createCoroutineUnintercepted = IntrinsicsKt.createCoroutineUnintercepted(receiver, receiver2, completion);
        Continuation<UnitValue> intercepted = IntrinsicsKt.intercepted(createCoroutineUnintercepted);
        UnitValue unitValue = UnitValue.INSTANCE;
        Result.Companion companion = Result.Companion;
        // The first resumeWith call is what sets the coroutine going. Its value is a success
        // Result wrapping the Unit instance, because nothing is awaited yet.
        Object result = Result.constructorImpl(unitValue);
        intercepted.resumeWith(result);
    }
}
