/*
 * An Error that carries a message and a cause, both checked non-null through Kotlin's Intrinsics
 * when constructed.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class WrappedError extends Error {
   public WrappedError(final String message, final Throwable cause) {
      super(message, cause);

      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(cause, "cause");
   }
}
