package unnamed;

/**
 * A chain link that fixes which steps follow; it adds none of its own.
 */
public interface Step<Next extends ChainLink> extends ChainLink {
}
