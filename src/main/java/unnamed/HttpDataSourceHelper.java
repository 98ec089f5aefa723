package unnamed;


public final class HttpDataSourceHelper {

	public static DataSource2 createDataSource(HttpSource.DataSourceFactory dataSourceFactory) {
		// Each call creates a new DataSource2 from the factory.
		return dataSourceFactory.createDataSource();
	}

}
