package unnamed;

/**
 * Receives the events of a {@link Channel} it is set on.
 */
public interface ChannelListener {
}
