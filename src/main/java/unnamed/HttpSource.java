package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP data source of the player: its factory with the request properties that every source it
 * makes sends, and the error of an HTTP transfer.
 */
public interface HttpSource {

    /**
     * Makes HTTP data sources that send the factory's default request properties.
     */
    abstract class DataSourceFactory implements StreamDataSource.DataSourceFactory {

        public final DataSourceRequest defaultRequestProperties = new DataSourceRequest();

        public final DataSourceRequest getDefaultRequestProperties() {
            return defaultRequestProperties;
        }

        @Override
        public final StreamDataSource createDataSource() {
            return createDataSource(defaultRequestProperties);
        }

        public abstract StreamDataSource createDataSource(DataSourceRequest request);
    }

    /**
     * Request headers by name, safe to change while sources read them.
     */
    final class DataSourceRequest {

        public final Map<String, String> properties = new HashMap<>();
        public Map<String, String> snapshot;

        public synchronized void set(String name, String value) {
            snapshot = null;
            properties.put(name, value);
        }

        /**
         * An unmodifiable copy, made again only after a change.
         */
        public synchronized Map<String, String> getSnapshot() {
            if (snapshot == null) {
                snapshot = Collections.unmodifiableMap(new HashMap<>(properties));
            }
            return snapshot;
        }
    }

    /**
     * A transfer over HTTP failed.
     */
    class HttpDataSourceException extends IOException {
    }
}
