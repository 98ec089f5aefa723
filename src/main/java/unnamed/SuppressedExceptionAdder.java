/*
 * Attaches exception to cause through Throwable.addSuppressed, after Kotlin non-null checks on
 * both arguments.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class SuppressedExceptionAdder extends ExceptionSupport {

  @Override
  public void suppress(Throwable cause, Throwable exception) {
    Intrinsics.checkNotNullParameter(cause, "cause");
    Intrinsics.checkNotNullParameter(exception, "exception");
    cause.addSuppressed(exception);
  }
}
