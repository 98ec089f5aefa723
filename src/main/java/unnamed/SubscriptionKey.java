package unnamed;

/**
 * Identifies a group of subscribers in a SubscriptionRegistry.
 */
public interface SubscriptionKey {
}
