package unnamed;

/**
 * Sends a request to a path below the API's endpoint; its handlers receive the reply.
 */
public interface RequestCallback {

    void onResult(String path, Request request);
}
