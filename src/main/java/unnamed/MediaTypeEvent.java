package unnamed;

/**
 * A chain link of a viewer event that gives the kind of media the item is, and returns the next
 * link.
 */
public interface MediaTypeEvent<Next extends ChainLink> extends ChainLink {
    Next setMediaType(int mediaType);
}
