/*
 * Adapts a Callable into a Maybe. Each subscription gives the observer a fresh disposable and runs
 * the callable synchronously. It then signals success with the value, completion if the callable
 * returns null, or error if it throws. Disposal is checked after each step; signals after disposal
 * are dropped, and an error is reported through RxErrors instead.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SingleFromCallable<T> extends Maybe<T> implements Callable<T> {

    public final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            T value;
            try {
                value = callable.call();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    RxErrors.report(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                if (value == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(value);
                }
            }
        }
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }
}
