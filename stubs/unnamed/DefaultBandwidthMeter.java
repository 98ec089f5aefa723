package unnamed;

import android.os.SystemClock;

/**
 * Stand-in for the media engine library's default bandwidth meter: it estimates the bandwidth
 * from the bytes and time of the network transfers it is told of.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public int streamCount;
    public long sampleStartTimeMs;
    public long sampleBytesTransferred;
    /**
     * The last estimate in bits per second, or -1 before the first transfer ends.
     */
    public long bitrateEstimate = -1;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onStarted(StreamDataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
        streamCount++;
    }

    @Override
    public synchronized void onProgress(StreamDataSource source, DataSpec dataSpec, boolean isNetwork,
            int bytesTransferred) {
        if (isNetwork) {
            sampleBytesTransferred += bytesTransferred;
        }
    }

    @Override
    public void onRedirected(StreamDataSource source, DataSpec dataSpec, boolean isNetwork) {
        // A redirect does not change the count of bytes.
    }

    @Override
    public synchronized void onFinished(StreamDataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork || streamCount == 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        long elapsedMs = nowMs - sampleStartTimeMs;
        if (elapsedMs > 0 && sampleBytesTransferred > 0) {
            bitrateEstimate = sampleBytesTransferred * 8000 / elapsedMs;
        }
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }
}
