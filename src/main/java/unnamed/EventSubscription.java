package unnamed;

import java.lang.reflect.Method;

/**
 * A subscriber and the method of it that a queued {@link PooledMessage} is delivered to.
 */
public final class EventSubscription {
    public final Object subscriber;
    public final Method method;

    public EventSubscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
