/*
 * A chain link whose withValue takes one extra string and returns the next link.
 */
package unnamed;

public interface ExtraValueStep<Next extends ChainLink> extends ChainLink {
    Next withValue(String extraValue);
}
