package unnamed;

import java.util.List;

/**
 * Stand-in for the media engine library's adaptive track selection: it selects the highest
 * bitrate track that fits a fraction of the estimated bandwidth, switching up only with enough
 * buffered and down only when the buffer runs low.
 */
public final class AdaptiveTrackSelection extends BaseTrackSelection {

    /**
     * Creates adaptive track selections that share a bandwidth meter and thresholds.
     */
    public static final class Factory implements TrackSelection.Factory {

        public final BandwidthMeter bandwidthMeter;
        public final int minDurationForQualityIncreaseMs;
        public final int maxDurationForQualityDecreaseMs;
        public final int minDurationToRetainAfterDiscardMs;
        public final float bandwidthFraction;

        public Factory(BandwidthMeter bandwidthMeter, int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction) {
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter,
                int... tracks) {
            // The factory's own meter wins over the one passed in.
            return new AdaptiveTrackSelection(group, tracks,
                    this.bandwidthMeter != null ? this.bandwidthMeter : bandwidthMeter,
                    minDurationForQualityIncreaseMs * 1000L, maxDurationForQualityDecreaseMs * 1000L,
                    bandwidthFraction);
        }
    }

    public final BandwidthMeter bandwidthMeter;
    public final long minDurationForQualityIncreaseUs;
    public final long maxDurationForQualityDecreaseUs;
    public final float bandwidthFraction;

    public int selectedIndex;
    /**
     * 1 for the first selection, 3 for a switch made by the selection.
     */
    public int reason;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter,
            long minDurationForQualityIncreaseUs, long maxDurationForQualityDecreaseUs,
            float bandwidthFraction) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.bandwidthFraction = bandwidthFraction;
        selectedIndex = determineIdealSelectedIndex();
        reason = 1;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
            long availableDurationUs, List<? extends IndexedMediaChunk> queue,
            MediaChunkIterator[] mediaChunkIterators) {
        int currentSelectedIndex = selectedIndex;
        int idealIndex = determineIdealSelectedIndex();
        // Tracks are in decreasing bitrate, so a lower index is a higher quality.
        if (idealIndex < currentSelectedIndex && bufferedDurationUs < minDurationForQualityIncreaseUs) {
            // Not enough buffered to switch up.
            idealIndex = currentSelectedIndex;
        } else if (idealIndex > currentSelectedIndex && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
            // Enough buffered to stay up.
            idealIndex = currentSelectedIndex;
        }
        if (idealIndex != currentSelectedIndex) {
            selectedIndex = idealIndex;
            reason = 3;
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    /**
     * Returns the index of the highest bitrate track that fits the allowed bandwidth, or of the
     * lowest when none does or no estimate is known yet.
     */
    public int determineIdealSelectedIndex() {
        long estimate = bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : -1;
        if (estimate > 0) {
            long allowedBitrate = (long) (estimate * bandwidthFraction);
            for (int i = 0; i < length; i++) {
                if (getFormat(i).bitrate <= allowedBitrate) {
                    return i;
                }
            }
        }
        return length - 1;
    }
}
