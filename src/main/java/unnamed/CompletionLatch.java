/*
 * One-shot latch released by run or by accept, which stores the error first so a waiter returning
 * from await sees it.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class CompletionLatch extends CountDownLatch implements ThrowingConsumer<Throwable>, ActionCallback {

	public Throwable error;

	public CompletionLatch() {
		super(1);
	}

	@Override
	public void accept(Throwable error) {
		this.error = error;
		countDown();
	}

	@Override
	public void run() {
		countDown();
	}

}
