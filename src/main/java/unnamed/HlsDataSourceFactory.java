package unnamed;

/**
 * Creates the data sources of an HLS stream, by the type of the data read.
 */
public interface HlsDataSourceFactory {

    /**
     * Returns a new data source for data of {@code dataType}: 1 media, 2 encryption keys, 4
     * playlists.
     */
    StreamDataSource createDataSource(int dataType);
}
