package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpDataSourceHelper {

	public static DataSource createDataSource(HttpDataSource.Factory dataSourceFactory) {
		// Each call creates a new DataSource from the factory.
		return dataSourceFactory.createDataSource();
	}

}
