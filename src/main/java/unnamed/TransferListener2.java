package unnamed;

/**
 * Listener for the progress of a transfer operation.
 */
public interface TransferListener2 {

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onStarted(DataSource2 source, DataSpec dataSpec, boolean isNetwork);

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 * @param bytesTransferred The number of bytes transferred.
	 */
	void onProgress(DataSource2 source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

	/**
	 * @param source The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onRedirected(DataSource2 source, DataSpec dataSpec, boolean isNetwork);

	/**
	 * Invoked when a transfer is completed.
	 *
	 * @param source   The data transferer being used.
	 * @param dataSpec The {@link DataSpec} describing the data being transferred.
	 * @param isNetwork Whether the data transfer uses the network.
	 */
	void onFinished(DataSource2 source, DataSpec dataSpec, boolean isNetwork);

}
