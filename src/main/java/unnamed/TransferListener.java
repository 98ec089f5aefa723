package unnamed;

/**
 * Listener for the progress of a transfer operation.
 */
public interface TransferListener {

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onStarted(StreamDataSource source, DataSpec dataSpec, boolean isNetwork);

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 * @param bytesTransferred The number of bytes transferred.
	 */
	void onProgress(StreamDataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onRedirected(StreamDataSource source, DataSpec dataSpec, boolean isNetwork);

	/**
	 * Invoked when a transfer is completed.
	 *
	 * @param source   The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onFinished(StreamDataSource source, DataSpec dataSpec, boolean isNetwork);

}
