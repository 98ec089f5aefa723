package unnamed;

/**
 * A request the server keeps under a key, as SessionApi.open reads it from the JSON answer.
 */
public class NetworkRequest {
}
