package unnamed;

/**
 * The connection an HTTP call runs on, as reported to CallEventListener.
 */
public interface Connection {

    Protocol protocol();
}
