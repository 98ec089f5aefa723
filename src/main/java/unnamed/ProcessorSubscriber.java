/*
 * A subscriber to a trigger stream that subscribes the inner ProducedSubscriber to source again
 * for each trigger item. The AtomicInteger it extends acts as a work-in-progress counter. The
 * first onNext caller loops and subscribes, and concurrent callers only raise the count, so
 * subscribe calls never overlap. Terminal signals cancel inner and are forwarded to its
 * downstream. request and cancel act on the trigger's own upstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ProcessorSubscriber<T, U> extends AtomicInteger implements FlowableSubscriber<Object>, Subscription {

  private static final long serialVersionUID = 2827772011130406689L;
  public final Publisher<T> source;
  public final AtomicReference<Subscription> upstream;
  public final AtomicLong requested;
  /**
   * Every signal method uses inner, so it must be assigned before the trigger stream starts.
   */
  public ProducedSubscriber<T, U> inner;

  public ProcessorSubscriber(Publisher<T> source) {
      this.source = source;
      this.upstream = new AtomicReference<Subscription>();
      this.requested = new AtomicLong();
  }

  @Override
  public void onSubscribe(Subscription s) {
      // Stores the subscription only once and forwards any amount requested before it arrived.
      SubscriptionHelper.deferredSetOnce(upstream, requested, s);
  }

  @Override
  public void onNext(Object t) {
      if (getAndIncrement() == 0) {
          do {
              // Once cancel has marked upstream CANCELLED, no further resubscription happens, even
              // if the count is still above zero.
              if (upstream.get() == SubscriptionHelper.CANCELLED) {
                  return;
              }

              source.subscribe(inner);

          } while (decrementAndGet() != 0);
      }
  }

  @Override
  public void onError(Throwable t) {
      inner.cancel();
      inner.downstream.onError(t);
  }

  @Override
  public void onComplete() {
      inner.cancel();
      inner.downstream.onComplete();
  }

  @Override
  public void request(long n) {
      SubscriptionHelper.deferredRequest(upstream, requested, n);
  }

  @Override
  public void cancel() {
      SubscriptionHelper.cancel(upstream);
  }
}
