/*
 * Adapts a Callable into a Single: each subscription gets a fresh disposable, runs the callable on
 * the subscribing thread, and delivers its non-null result through onSuccess or its failure
 * through onError.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * A Single which calls a callable to return a single value or throw an exception.
 */
public final class CallableSingle<T> extends Single<T> {
    public final Callable<? extends T> callable;

    public CallableSingle(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer) {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);

        // The callable is not run if the observer disposed inside onSubscribe.
        if (d.isDisposed()) {
            return;
        }

        T value;
        try {
            value = ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // After throwIfFatal, the error goes to onError only while the subscription is live;
            // once disposed it is passed to RxErrors.report rather than dropped.
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                RxErrors.report(ex);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onSuccess(value);
        }
    }
}
