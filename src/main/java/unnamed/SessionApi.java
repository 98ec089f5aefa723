package unnamed;

import java.io.IOException;

/**
 * Session-level remote operations. The blocking methods report transport failures as IOException
 * and server results as ResultException.
 */
public interface SessionApi {
    void flush() throws IOException, ResultException;

    TokenBundle getCache();

    void enqueue(String dest, String encryptionKey, SuccessCallback successCallback, FailureCallback failureCallback, long timeout);

    void put2(String path, Object request) throws IOException, ResultException;

    void update(String path, Object values) throws IOException, ResultException;

    NetworkRequest open(String key, Cancellable cancellable) throws ResultException, IOException;

    long getTimestamp();

    boolean isOnline();
}
