package unnamed;

/**
 * An app event handed through a {@link ResultCallback} sink to an {@link EventCallback}.
 */
public interface Event {
}
