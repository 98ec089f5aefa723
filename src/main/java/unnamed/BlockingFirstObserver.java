/*
 * Keeps an Observable's first item for blockingGet: the first onNext stores it, disposes the
 * upstream and opens the latch; an error arriving after it is dropped.
 */
package unnamed;

public final class BlockingFirstObserver<T> extends BlockingLatchObserver<T> {

    @Override
    public void onError(Throwable e) {
        if (value == null) {
            this.error = e;
        }
        countDown();
    }

    @Override
    public void onNext(T value) {
        if (this.value == null) {
            this.value = value;
            upstream.dispose();
            countDown();
        }
    }
}
