package unnamed;

/**
 * A chain link that takes the service imported from and returns the next link.
 */
public interface ImportStep<Next extends ChainLink> extends ChainLink {
    Next forSource(ImportAction source);
}
