/*
 * Adapts a completion-only observer to a reactive-streams Subscriber, passing on only completion
 * and errors. It is handed to the subscriber as its Subscription: request is ignored because no
 * items ever flow, and cancel disposes the upstream.
 */
package unnamed;

public final class SubscriptionSubscriber<T> implements CompletableObserver, Subscription {
  public final Subscriber<? super T> downstream;

  public Disposable subscription;

  public SubscriptionSubscriber(Subscriber<? super T> actual) {
    this.downstream = actual;
  }

  @Override
  public void onError(Throwable t) {
    downstream.onError(t);
  }

  @Override
  public void onSubscribe(Disposable d) {
    // validate rejects a second disposable, so the downstream receives onSubscribe once.
    if (DisposableHelper.validate(this.subscription, d)) {
      this.subscription = d;

      downstream.onSubscribe(this);
    }
  }

  @Override
  public void cancel() {
    subscription.dispose();
  }

  @Override
  public void request(long n) {
    // no-op
  }

  @Override
  public void onComplete() {
    downstream.onComplete();
  }

}
