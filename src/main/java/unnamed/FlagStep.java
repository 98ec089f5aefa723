/*
 * Chain link that takes a boolean flag and returns the next link.
 */
package unnamed;

public interface FlagStep<Next extends ChainLink> extends ChainLink {
    Next withFlag(boolean flags);
}
