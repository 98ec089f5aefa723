package unnamed;

/**
 * The last link of an event's chain: sends the event with every value set on the way.
 */
public interface ActionRequest extends ChainLink {
    void send();
}
