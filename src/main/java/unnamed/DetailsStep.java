package unnamed;

/**
 * A chain link that takes a failure's details, as the server gave them, and returns the next link.
 */
public interface DetailsStep<Next extends ChainLink> extends ChainLink {
    Next withDetails(String details);
}
