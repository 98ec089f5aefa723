/*
 * Builds ContextDataSource instances, each wrapping a fresh source from an upstream factory. By
 * default that upstream is an HttpSourceFactory made from the user agent and listener. An optional
 * transfer listener is attached to every source it creates.
 */
package unnamed;

import android.content.Context;

public final class ContextDataSourceFactory implements StreamDataSource.DataSourceFactory {
    public final Context context;
    public final TransferListener transferListener;
    public final StreamDataSource.DataSourceFactory upstreamFactory;

    public ContextDataSourceFactory(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    public ContextDataSourceFactory(
            Context context, String userAgent, TransferListener listener) {
        this(context, listener, new HttpSourceFactory(userAgent, listener));
    }

    public ContextDataSourceFactory(Context context, TransferListener listener,
                                    StreamDataSource.DataSourceFactory baseDataSourceFactory) {
        // The application context outlives any activity that is passed in, so holding it does not
        // keep that activity alive.
        this.context = context.getApplicationContext();
        this.transferListener = listener;
        this.upstreamFactory = baseDataSourceFactory;
    }

    @Override
    public ContextDataSource createDataSource() {
        ContextDataSource dataSource = new ContextDataSource(context, upstreamFactory.createDataSource());
        // The two-argument constructor passes null, and in that case no listener is added.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }
}
