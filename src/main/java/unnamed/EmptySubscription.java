package unnamed;

/**
 * A Subscription that does nothing, handed to Subscribers that end at once.
 */
public enum EmptySubscription implements Subscription {
    INSTANCE;

    @Override
    public void request(long n) {
        SubscriptionHelper.validate(n);
    }

    @Override
    public void cancel() {
        // Nothing to cancel.
    }

    /**
     * Calls onSubscribe with INSTANCE, then onError.
     */
    public static void error(Throwable e, Subscriber<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    /**
     * Calls onSubscribe with INSTANCE, then onComplete.
     */
    public static void complete(Subscriber<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }
}
