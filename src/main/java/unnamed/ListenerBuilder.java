package unnamed;

/**
 * A chain link of a media event that names the player the media plays in, and returns the next
 * link.
 */
public interface ListenerBuilder<Next extends ChainLink> extends ChainLink {
    Next withSource(PlayerName source);
}
