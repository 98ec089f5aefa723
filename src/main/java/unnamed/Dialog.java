package unnamed;

/**
 * A step of a tracked event chain for a dialog's events; the chain is only typed through it.
 */
public interface Dialog<Next extends ChainLink> extends ChainLink {
}
