package unnamed;

/**
 * One link of an event's typed chain of steps. Each step interface extends this one, and its
 * method returns the next link, so the chain's type says which steps a caller may take before
 * sending.
 */
public interface ChainLink {
}
