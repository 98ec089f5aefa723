package unnamed;

/**
 * The step of a media analytics event that records the player configuration; T is the next
 * step.
 */
public interface NetworkFlagBuilder<T> extends ChainLink {
    T withNetwork(boolean network);
}
