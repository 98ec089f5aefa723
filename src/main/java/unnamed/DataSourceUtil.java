/*
 * Returns an empty header map for any data source without reading the argument.
 */
package unnamed;


import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DataSourceUtil {
    public static Map<String, List<String>> getHeaders(StreamDataSource dataSource) {
        return Collections.emptyMap();
    }
}
