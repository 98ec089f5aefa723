package unnamed;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpDataSourceHelper {

	public static DataSource2 createDataSource(HttpDataSource.Factory dataSourceFactory) {
		// Each call creates a new DataSource2 from the factory.
		return dataSourceFactory.createDataSource();
	}

}
