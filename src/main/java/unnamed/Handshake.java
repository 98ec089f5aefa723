package unnamed;

/**
 * The TLS handshake of a connection, as reported to CallEventListener.
 */
public interface Handshake {

    String tlsVersion();

    String cipherSuite();
}
