package unnamed;

/**
 * Settings the API client learns from the server; for now the offset of the server's clock
 * against this device's, in milliseconds (positive when the server is ahead).
 */
public final class ApiConfig {

    public volatile long serverTimeOffset;

    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }
}
