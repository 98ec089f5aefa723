package unnamed;

/**
 * An Error that keeps the given message and its cause.
 */
public final class WrappedError extends Error {
   public WrappedError(final String message, final Throwable cause) {
      super(message, cause);

      lw6.f(message, "message");
      lw6.f(cause, "cause");
   }
}
