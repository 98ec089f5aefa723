package unnamed;

/**
 * Creates every data source from one {@link DataSource.Factory}, whatever the requested data type.
 */
public final class DataSourceFactoryAdapter implements HlsDataSourceFactory
{
	public final DataSource.Factory dataSourceFactory;

	public DataSourceFactoryAdapter(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

	/**
	 * dataSourceIndex is ignored; every call goes to the same factory.
	 */
	@Override
	public DataSource createDataSource(int dataSourceIndex) { return dataSourceFactory.createDataSource(); }
}
