/*
 * Starts computing a value on the Facebook SDK executor at construction; get blocks until that
 * work finishes and then returns the result.
 */
package unnamed;

import com.facebook.FacebookSdk;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class PrefetchedValue<T> {
    public T value;
    public CountDownLatch ready = new CountDownLatch(1);

    public PrefetchedValue(final Callable<T> callable) {
        FutureTask<Void> prefetchTask = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    value = callable.call();
                } finally {
                    ready.countDown();
                }
                return null;
            }
        });
        FacebookSdk.getExecutor().execute(prefetchTask);
    }

    public T get() {
        awaitReady();
        return value;
    }

    public final void awaitReady() {
        if (ready == null) {
            return;
        }
        try {
            ready.await();
        } catch (InterruptedException e) {
            // An interrupted wait restores the interrupt flag, and get returns whatever value
            // holds, possibly null.
            Thread.currentThread().interrupt();
        }
    }
}
