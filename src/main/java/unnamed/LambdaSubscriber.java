/*
 * Adapts four callbacks into a subscriber that is also the Subscription and Disposable handed
 * downstream. The AtomicReference holds the upstream Subscription, set once in onSubscribe; cancel
 * or a terminal signal swaps it for SubscriptionHelper.CANCELLED, which isDisposed tests. A
 * consumer that throws in onNext or onSubscribe cancels upstream and routes the error to onError,
 * and signals arriving after termination are reported or dropped.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaSubscriber<T> extends AtomicReference<Subscription>
        implements FlowableSubscriber<T>, Subscription, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;

    public final ThrowingConsumer<? super T> onNextConsumer;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;
    public final ActionCallback onCompleteAction;
    public final ThrowingConsumer<? super Subscription> onSubscribeConsumer;

    public LambdaSubscriber(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
            ActionCallback onComplete, ThrowingConsumer<? super Subscription> onSubscribe) {
        super();
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void onNext(T t) {
        // Items that arrive after disposal are dropped.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                // Fatal throwables are rethrown; any other one cancels upstream before onError so
                // no more items arrive.
                Exceptions.throwIfFatal(e);
                get().cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // The consumer runs only when setOnce accepts this subscription as the first one.
        if (SubscriptionHelper.setOnce(this, s)) {
            try {
                // The consumer receives this object, so its request and cancel calls go through
                // the stored reference.
                onSubscribeConsumer.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                s.cancel();
                onError(e);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public void onError(Throwable t) {
        // Marking CANCELLED before the callback makes the stream terminated, so a second onError
        // is reported instead of delivered.
        if (get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // When the error consumer itself throws, both throwables are reported together.
                RxErrors.report(new CompositeException(t, ex));
            }
        } else {
            RxErrors.report(t);
        }
    }

    @Override
    public void onComplete() {
        // A completion after termination is ignored.
        if (get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxErrors.report(ex);
            }
        }
    }

    @Override
    public void request(long n) {
        get().request(n);
    }
}
