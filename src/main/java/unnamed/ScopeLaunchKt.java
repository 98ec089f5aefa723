/*
 * Static pass-through wrappers that forward each call unchanged to CoroutineBuildersKt: two start
 * a job in a scope, one with explicit arguments and one through the defaults variant, and the
 * third runs a block under a given context.
 */
package unnamed;

public final class ScopeLaunchKt {
    public static final Job launch(ContextScope scope, Context2 context, StartMode start, SuspendBlock<? super ContextScope, ? super Continuation<? super UnitValue>, ? extends Object> block) {
        return CoroutineBuildersKt.launch(scope, context, start, block);
    }

    /**
     * mask and marker are handed to launch$default as they are.
     */
    public static Job launchWithDefaults(ContextScope scope, Context2 context, StartMode start, SuspendBlock block, int mask, Object marker) {
        return CoroutineBuildersKt.launch$default(scope, context, start, block, mask, marker);
    }

    /**
     * Returns exactly what withContext returns, with the caller's continuation passed through.
     */
    public static final <T> Object runWithContext(Context2 context, SuspendBlock<? super ContextScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        return CoroutineBuildersKt.withContext(context, block, continuation);
    }
}
