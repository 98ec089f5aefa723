package unnamed;

/**
 * Chain link whose onNextStep returns the next link as Next.
 */
public interface SubscribableStep<Next extends ChainLink> extends ChainLink {
  Next onNextStep(String methodCall);
}
