/*
 * Routes an uncaught coroutine exception to the CoroutineExceptionHandler stored in the coroutine
 * context. If no handler is installed, it falls back to CoroutineExceptionPrinter. If the handler
 * itself throws, the two throwables are merged by combineExceptions, and the merged one goes to
 * the printer instead.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptionsKt {
  public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(exception, "exception");
    try {
      CoroutineExceptionHandler coroutineExceptionHandler = context.get(CoroutineExceptionHandler.Key);
      if (coroutineExceptionHandler != null) {
        coroutineExceptionHandler.handleException(context, exception);
        return;
      } 
    } catch (Throwable e) {
      CoroutineExceptionPrinter.handle(context, combineExceptions(exception, e));
      return;
    } 
    CoroutineExceptionPrinter.handle(context, exception);
  }
  
  public static final Throwable combineExceptions(Throwable originalException, Throwable thrownException) {
    Intrinsics.checkNotNullParameter(originalException, "originalException");
    Intrinsics.checkNotNullParameter(thrownException, "thrownException");
    // The same instance means the handler rethrew the original, so that exception is passed on as
    // it is rather than wrapped around itself.
    if (originalException == thrownException)
      return originalException; 
    RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
    // The wrapper's cause is the handler's failure, and the original exception rides along as a
    // suppressed one.
    ThrowablesKt.addSuppressed(runtimeException, originalException);
    return runtimeException;
  }
}
