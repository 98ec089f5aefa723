package unnamed;

import java.io.IOException;

/**
 * Session-level remote operations. The blocking methods report transport failures as IOException
 * and server results as ResultException.
 */
public interface SessionApi {
    void flush() throws IOException, ResultException;

    TokenBundle getCache();

    /**
     * Applies the server's account fields to the cached session, stores the result and returns it.
     */
    TokenBundle updateUser(TokenBundle before, AccountUpdate update);

    void enqueue(String dest, String encryptionKey, SuccessCallback successCallback, FailureCallback failureCallback, long timeout);

    void put2(String path, Object request) throws IOException, ResultException;

    void update(String path, Object values) throws IOException, ResultException;

    NetworkRequest open(String key, Cancellable cancellable) throws ResultException, IOException;

    long getTimestamp();

    boolean isOnline();
}
