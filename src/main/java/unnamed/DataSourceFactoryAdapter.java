package unnamed;

/**
 * Creates every data source from one {@link StreamDataSource.DataSourceFactory}, whatever the requested data type.
 */
public final class DataSourceFactoryAdapter implements HlsDataSourceFactory
{
	public final StreamDataSource.DataSourceFactory dataSourceFactory;

	public DataSourceFactoryAdapter(StreamDataSource.DataSourceFactory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

	/**
	 * dataSourceIndex is ignored; every call goes to the same factory.
	 */
	@Override
	public StreamDataSource createDataSource(int dataSourceIndex) { return dataSourceFactory.createDataSource(); }
}
