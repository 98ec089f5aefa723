package unnamed;


public final class HttpDataSourceHelper {

	public static StreamDataSource createDataSource(HttpSource.DataSourceFactory dataSourceFactory) {
		// Each call creates a new StreamDataSource from the factory.
		return dataSourceFactory.createDataSource();
	}

}
