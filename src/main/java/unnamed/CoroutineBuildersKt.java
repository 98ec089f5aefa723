/*
 * Helpers that start coroutines. launch merges the scope's context with the given one, builds a
 * lazy or an eager coroutine object according to the start mode, starts it and returns it as the
 * Job. withContext runs a block under the caller's context plus an extra one. It picks one of
 * three ways to start the block, depending on whether the context or its interceptor changed, and
 * returns either the block's value or the suspended marker.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CoroutineBuildersKt {
   /**
    * Fills omitted arguments from a bit mask. Bit 1 resets context to EmptyContext.INSTANCE and
    * bit 2 resets start to StartMode.DEFAULT, so mask 3 applies both defaults. It delegates to
    * ScopeLaunchKt.launch, not to the launch below.
    */
   public static Job launch$default(ContextScope scope, Context2 context, StartMode start, SuspendBlock block, int mask, Object unused) {
      if((mask & 1) != 0) {
         context = EmptyContext.INSTANCE;
      }

      if((mask & 2) != 0) {
         start = StartMode.DEFAULT;
      }

      return ScopeLaunchKt.launch(scope, context, start, block);
   }

   public static final Job launch(ContextScope scope, Context2 context, StartMode start, SuspendBlock<? super ContextScope, ? super Continuation<? super UnitValue>, ? extends Object> block) {
      Intrinsics.checkNotNullParameter(scope, "$this$launch");
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(start, "start");
      Intrinsics.checkNotNullParameter(block, "block");
      Context2 newContext = CoroutineContexts.newContext(scope, context);
      CoroutineContextBase coroutine;
      // A lazy start mode gets a LaunchCoroutine built with the block; every other mode gets a
      // ThrowableHandler. Either way the object starts itself as the receiver and is returned as
      // the Job.
      if(start.isLazy()) {
         coroutine = new LaunchCoroutine(newContext, block);
      } else {
         coroutine = new ThrowableHandler(newContext, true);
      }

      coroutine.startCoroutine(start, coroutine, block);
      return coroutine;
   }

   public static final <T> Object withContext(Context2 context, SuspendBlock<? super ContextScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
      Context2 oldContext = continuation.getContext();
      Context2 newContext = oldContext.plus(context);
      JobCompletionKt.checkCompletion(newContext);
      Object result;
      // The context object is unchanged, so the block runs through a plain wrapper around the
      // caller's continuation.
      if(newContext == oldContext) {
         ContinuationWrapper wrapper = new ContinuationWrapper(newContext, continuation);
         result = AtomicStarter.start(wrapper, wrapper, block);
      } else {
         ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
         // The context changed but the interceptor is equal (areEqual also treats two nulls as
         // equal), so the block starts at once without dispatching.
         if(Intrinsics.areEqual((ContinuationInterceptor)newContext.get(key), (ContinuationInterceptor)oldContext.get(key))) {
            UndispatchedContinuation undispatched = new UndispatchedContinuation(newContext, continuation);
            Object threadState = ThreadContexts.update(newContext, (Object)null);

            try {
               result = AtomicStarter.start(undispatched, undispatched, block);
            } finally {
               ThreadContexts.restore(newContext, threadState);
            }
         } else {
            // The interceptor differs, so the block starts through DispatchedStarter, and
            // getResult yields either the value or the suspended marker.
            DispatchingCoroutine dispatched = new DispatchingCoroutine(newContext, continuation);
            dispatched.checkCompletion();
            DispatchedStarter.start(block, dispatched, dispatched);
            result = dispatched.getResult();
         }
      }

      // Only a suspended result is reported to ProbeHooks; a value that is ready at once is
      // returned without that report.
      if(result == CoroutineSuspendedKt.getSuspended()) {
         ProbeHooks.suspended(continuation);
      }

      return result;
   }
}
