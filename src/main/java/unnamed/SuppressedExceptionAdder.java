package unnamed;

public class SuppressedExceptionAdder extends ExceptionSupport {

  @Override
  public void suppress(Throwable cause, Throwable exception) {
    NullChecks.checkParameter(cause, "cause");
    NullChecks.checkParameter(exception, "exception");
    // Both must be non-null. exception is attached to cause, which stays the one to propagate.
    cause.addSuppressed(exception);
  }
}
