/*
 * A chain link whose chainTo takes an event string and returns the next link.
 */
package unnamed;

public interface EventNameStep<Next extends ChainLink> extends ChainLink {

    Next chainTo(String event);
}
