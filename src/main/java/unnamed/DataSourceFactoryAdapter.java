package unnamed;

/**
 * Creates every data source from one {@link DataSource2.DataSourceFactory}, whatever the requested data type.
 */
public final class DataSourceFactoryAdapter implements HlsDataSourceFactory
{
	public final DataSource2.DataSourceFactory dataSourceFactory;

	public DataSourceFactoryAdapter(DataSource2.DataSourceFactory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }

	/**
	 * dataSourceIndex is ignored; every call goes to the same factory.
	 */
	@Override
	public DataSource2 createDataSource(int dataSourceIndex) { return dataSourceFactory.createDataSource(); }
}
