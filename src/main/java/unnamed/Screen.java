package unnamed;

/**
 * A chain link for the screen an analytics event is about; createRequest stamps the event with the
 * tracker time and returns the next link.
 */
public interface Screen<Next extends ChainLink> extends ChainLink {
    Next createRequest(long time);
}
