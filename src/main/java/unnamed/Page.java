package unnamed;

/**
 * A chain link for the page an analytics event is about; its Next link follows.
 */
public interface Page<Next extends ChainLink> extends ChainLink {
}
