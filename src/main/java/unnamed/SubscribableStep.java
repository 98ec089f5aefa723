package unnamed;

/**
 * Chain link that takes the user's plan name and returns the next link as Next.
 */
public interface SubscribableStep<Next extends ChainLink> extends ChainLink {
  Next putPlanName(String planName);
}
