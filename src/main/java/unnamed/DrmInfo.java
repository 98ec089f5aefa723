package unnamed;

/**
 * How the samples of a track are encrypted: the protection scheme, the size of each sample's
 * initialization vector, and the key and cipher mode of the samples.
 */
public final class DrmInfo {

    public final boolean isEncrypted;
    public final String schemeType;
    public final TrackOutput.CryptoData cryptoData;
    /**
     * The size in bytes of the initialization vector in each sample, 0 when a constant one is used.
     */
    public final int perSampleIvSize;

    public DrmInfo(boolean isEncrypted, String schemeType, int perSampleIvSize,
            TrackOutput.CryptoData cryptoData) {
        this.isEncrypted = isEncrypted;
        this.schemeType = schemeType;
        this.perSampleIvSize = perSampleIvSize;
        this.cryptoData = cryptoData;
    }
}
