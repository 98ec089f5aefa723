package unnamed;

/**
 * A chain link for the section of a page an analytics event is about; its Next link follows.
 */
public interface Section<Next extends ChainLink> extends ChainLink {
}
