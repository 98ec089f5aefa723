/*
 * Chain link that takes a step context and returns the next typed link.
 */
package unnamed;

public interface ChainedStep<Next extends ChainLink> extends ChainLink {
    Next proceed(StepContext context);
}
