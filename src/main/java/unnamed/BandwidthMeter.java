package unnamed;

/**
 * Estimates the bandwidth of the network from the transfers it sees.
 */
public interface BandwidthMeter {

    /**
     * Returns the estimated bandwidth in bits per second.
     */
    long getBitrateEstimate();
}
