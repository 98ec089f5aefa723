package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * Subscribers grouped by key, to be registered together.
 */
public interface SubscriptionSet {
    Set<SubscriptionKey> getKeys();

    Collection<Subscriber> getSubscribers(SubscriptionKey key);
}
