/*
 * Chain link that takes a method name and returns the next link as Next.
 */
package unnamed;

public interface SubscribableStepWithName<Next extends ChainLink> extends ChainLink {
  Next onNamedStep(String methodName);
}
