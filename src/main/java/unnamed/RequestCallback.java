package unnamed;

/**
 * Receives the reply to a request together with its cacheUrl.
 */
public interface RequestCallback {

    void onResult(String cacheUrl, ApiReply reply);
}
