/*
 * Lets several threads signal one subscriber while keeping calls to it serial: the shared wip
 * counter marks an emission in progress, errors gather in the collector, and a call that finds the
 * counter busy leaves the terminal signal to the emitter already running.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class EmissionHelper {

  public static void emitComplete(Subscriber<?> sub, AtomicInteger wip, ExceptionCollector errs) {
    if (wip.getAndIncrement() == 0) {
      Throwable ex = errs.terminate();
      if (ex == null) {
        sub.onComplete();
      } else {
        sub.onError(ex);
      }
    }
  }

  public static void emitError(Subscriber<?> sub, Throwable ex, AtomicInteger wip, ExceptionCollector errs) {
    if (errs.addThrowable(ex)) {
      if (wip.getAndIncrement() == 0) {
        sub.onError(errs.terminate());
      }
    } else {
      RxErrors.report(ex);
    }
  }

  public static <T> void emitNext(Subscriber<? super T> sub, T t, AtomicInteger wip, ExceptionCollector errs) {
    if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
      sub.onNext(t);
      // A nonzero result means a terminal call arrived during onNext, so this thread delivers it.
      if (wip.decrementAndGet() != 0) {
        Throwable ex = errs.terminate();
        if (ex != null) {
          sub.onError(ex);
        } else {
          sub.onComplete();
        }
      }
    }
  }
}
