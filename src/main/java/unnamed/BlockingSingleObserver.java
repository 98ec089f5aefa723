/*
 * Blocking subscriber that keeps the first item, cancels upstream and releases waiters; an error
 * after a value is reported instead.
 */
package unnamed;

public final class BlockingSingleObserver<T> extends BlockingGetSubscriber<T> {

  @Override
  public void onError(Throwable t) {
    if (value == null) {
      error = t;
    } else {
      RxErrors.report(t);
    }
    countDown();
  }

  @Override
  public void onNext(T t) {
    if (value == null) {
      value = t;
      subscription.cancel();
      countDown();
    }
  }

}
