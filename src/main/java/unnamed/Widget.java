package unnamed;

/**
 * A chain link for the widget an analytics event is about; its Next link follows.
 */
public interface Widget<Next extends ChainLink> extends ChainLink {
}
