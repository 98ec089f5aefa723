package unnamed;

/**
 * A step of a tracked event chain that leads on to the next; the chain is only typed through it.
 */
public interface Container<Next extends ChainLink> extends ChainLink {
}
