/*
 * Flowable that fails each subscriber with a throwable made by the supplier at subscribe time. A
 * null result becomes a NullPointerException, and a throwing supplier's throwable is signalled in
 * its place unless it is fatal.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DeferredError<T> extends Flowable<T> {
  public final Callable<? extends Throwable> errorSupplier;

  public DeferredError(Callable<? extends Throwable> errorSupplier) {
    this.errorSupplier = errorSupplier;
  }

  @Override
  public void subscribeActual(Subscriber<? super T> s) {
    Throwable error;
    try {
      error = ObjectHelper.requireNonNull(errorSupplier.call(),
              "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
    } catch (Throwable th) {
      error = th;
      Exceptions.throwIfFatal(error);
    }
    EmptySubscription.error(error, s);
  }
}
