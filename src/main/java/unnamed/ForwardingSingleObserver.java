package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays a second Single's signals to the downstream, storing its Disposable in the parent's
 * reference so that disposing the parent also disposes this source.
 */
public final class ForwardingSingleObserver<T> implements MaybeSubscriber<T> {

    public final AtomicReference<Disposable> parent;

    public final MaybeSubscriber<? super T> downstream;

    public ForwardingSingleObserver(AtomicReference<Disposable> parent, MaybeSubscriber<? super T> downstream) {
        this.parent = parent;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.replace(parent, d);
    }

    @Override
    public void onSuccess(T value) {
        downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }
}
