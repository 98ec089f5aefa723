/*
 * Builds HTTP data sources that all share one user agent, the same two timeouts and one keep-alive
 * setting, and attaches the optional transfer listener to each new source. The short constructor
 * uses 8000 for both timeouts and turns keep-alive off.
 */
package unnamed;

public final class HttpSourceFactory extends HttpSource.DataSourceFactory {

    public final String userAgent;
    public final TransferListener config;
    public final int connectTimeout;
    public final int readTimeout;
    public final boolean keepAlive;

    public HttpSourceFactory(String userAgent, TransferListener config) {
        this(
                userAgent,
                config,
                8000,
                8000,
                false);
    }

    public HttpSourceFactory(String userAgent,
                             TransferListener config,
                             int connectTimeout,
                             int readTimeout,
                             boolean keepAlive) {
        this.userAgent = Checks.checkNotEmpty(userAgent);
        this.config = config;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.keepAlive = keepAlive;
    }

    /**
     * Each call builds a new source for the given request, and the sources share only the
     * factory's final fields.
     */
    @Override
    public HttpDataSource createDataSource(HttpSource.DataSourceRequest request) {
        HttpDataSource dataSource =
                new HttpDataSource(
                        userAgent,
                        this.connectTimeout,
                        this.readTimeout,
                        this.keepAlive,
                        request);

        // A null listener is allowed, and the source is then returned with no listener attached.
        if (config != null) {
            dataSource.addTransferListener(config);
        }

        return dataSource;
    }

}
