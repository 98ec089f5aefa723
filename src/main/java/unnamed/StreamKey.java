package unnamed;

/**
 * Names one stream of a manifest: its period, its group in the period, and its track in the
 * group.
 */
public final class StreamKey {

    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
