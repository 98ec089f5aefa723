package unnamed;

/**
 * A chain link that takes the name of the flow an event came from and returns the next link.
 */
public interface SourceNameStep<Next extends ChainLink> extends ChainLink {
    Next withSource(String source);
}
