/*
 * Tests how Single chains move work between schedulers and pass errors on. They cover a value
 * mapped on an io thread, a mapper's exception carried through observeOn to blockingGet,
 * blockingGet refused on a computation thread, and zip disposing one source when the other fails.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class SingleSchedulingTest {

  @Test
  public void mapsValueOnIoThread() {
    String result = Single.fromCallable(() -> 21)
        .map(value -> value * 2 + " on " + Thread.currentThread().getName())
        .subscribeOn(IoScheduler.io())
        .blockingGet();
    // 21 doubled gives 42; the thread name shows subscribeOn ran the map on the io scheduler.
    assertTrue(result, result.startsWith("42 on RxCachedThreadScheduler"));
  }

  @Test
  public void mapperErrorReachesSubscriber() {
    IllegalArgumentException failure = new IllegalArgumentException("bad value");
    try {
      Single.just(1).map(value -> { throw failure; }).observeOn(IoScheduler.io()).blockingGet();
    } catch (IllegalArgumentException e) {
      // The same instance must arrive, unwrapped; the return skips the AssertionError below.
      assertSame(failure, e);
      return;
    }
    throw new AssertionError("no error delivered");
  }

  @Test(expected = IllegalStateException.class)
  public void refusesToBlockComputationThread() {
    // The inner single never signals, so its wait is always checked (a value that came first would skip it).
    Single.fromCallable(() -> Single.<Integer>create(emitter -> { }).blockingGet())
        .subscribeOn(IoScheduler.computation())
        .blockingGet();
  }

  @Test
  public void zipErrorDisposesOtherSource() {
    AtomicReference<ValueEmitter<Integer>> pending = new AtomicReference<>();
    AtomicReference<Throwable> received = new AtomicReference<>();
    IllegalStateException failure = new IllegalStateException("second failed");
    // The first source only stores its emitter and never signals, so the second source's error
    // reaches zip first.
    Single.zip(Single.<Integer>create(pending::set), Single.<Integer>error(failure), (a, b) -> a + b)
        .subscribe(value -> { }, received::set);
    assertSame(failure, received.get());
    assertTrue(((Disposable) pending.get()).isDisposed());
  }
}
