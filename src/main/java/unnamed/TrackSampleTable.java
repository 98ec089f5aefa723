package unnamed;

/**
 * Sample information of a track.
 */
public final class TrackSampleTable {

    public final TrackFormat format;

    public final int trackId;
    public final long[] timesUs;
    public final int[] sizes;
    public final long[] offsets;
    /**
     * The duration is taken as given and is not derived from the sample times.
     */
    public final long durationUs;
    public final int sampleCount;
    /**
     * Sample flags.
     */
    public final int[] flags;

    public TrackSampleTable(TrackFormat format, long[] timesUs, int[] sizes, int trackId, long[] offsets, int[] flags, long durationUs) {
        // All four arrays must have the same length. sampleCount is taken from timesUs.
        Checks.checkArgument(sizes.length == offsets.length);
        Checks.checkArgument(timesUs.length == offsets.length);
        Checks.checkArgument(flags.length == offsets.length);
        this.format = format;
        this.timesUs = timesUs;
        this.sizes = sizes;
        this.trackId = trackId;
        this.offsets = offsets;
        this.flags = flags;
        this.durationUs = durationUs;
        this.sampleCount = timesUs.length;
        // The stored flags array is the caller's own, so the caller also sees this bit set on the
        // last entry.
        if (flags.length > 0) {
            // Mark the final sample.
            flags[flags.length - 1] |= 0x20000000;
        }
    }

    /**
     * Returns the index of the nearest sample at or before the given value whose flags have bit 1 set,
     * or -1 if there is none.
     *
     * @param timeUs The value to search for.
     */
    public int findPreviousSyncSample(long timeUs) {
        int sampleIndex = BuildInfo.searchFloor(timesUs, timeUs, true, false);
        // If no floor index is found the loop never runs, and -1 is returned.
        for (int i = sampleIndex; i >= 0; i--) {
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the nearest sample at or after the given value whose flags have bit 1 set,
     * or -1 if there is none.
     *
     * @param timeUs The value to search for.
     */
    public int findNextSyncSample(long timeUs) {
        int sampleIndex = BuildInfo.searchCeil(timesUs, timeUs, true, false);
        for (int i = sampleIndex; i < offsets.length; i++) {
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }

}
