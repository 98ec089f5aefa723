/*
 * Observes a completable source and runs one action on completion, or passes the error to a
 * consumer. The inherited AtomicReference holds the upstream Disposable, so the observer also
 * serves as its own handle. A failure thrown by either callback is checked for fatal errors and
 * otherwise reported through RxErrors rather than rethrown.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletionCallbackObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, ThrowingConsumer<Throwable> {

    private static final long serialVersionUID = -4361286194466301354L;

    public final ThrowingConsumer<? super Throwable> errorConsumer;

    public final ActionCallback completeAction;

    /**
     * With no error consumer given, the observer uses itself, so errors reach accept and are
     * reported wrapped in UnhandledErrorException.
     */
    public CompletionCallbackObserver(ActionCallback completeAction) {
        this.errorConsumer = this;
        this.completeAction = completeAction;
    }

    public CompletionCallbackObserver(ThrowingConsumer<? super Throwable> errorConsumer, ActionCallback completeAction) {
        this.errorConsumer = errorConsumer;
        this.completeAction = completeAction;
    }

    @Override
    public void onError(Throwable throwable) {
        try {
            errorConsumer.accept(throwable);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxErrors.report(e);
        }

        // Setting DISPOSED after the terminal event makes isDisposed return true without calling
        // dispose on the finished upstream.
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void accept(Throwable throwable) {
        RxErrors.report(new UnhandledErrorException(throwable));
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        try {
            completeAction.run();
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            RxErrors.report(throwable);
        }

        lazySet(DisposableHelper.DISPOSED);
    }
}
