package unnamed;

/**
 * A chunk of media that a data source loads: what it reads, its type, the format and selection
 * of the track it belongs to, and the times it spans.
 */
public abstract class MediaChunkBase {

    public final StreamDataSource dataSource;
    public final DataSpec dataSpec;
    /**
     * 1 for media.
     */
    public final int type;
    public final Format trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    public final long startTimeUs;
    public final long endTimeUs;

    public MediaChunkBase(StreamDataSource dataSource, DataSpec dataSpec, int type, Format trackFormat,
            int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.dataSource = dataSource;
        this.dataSpec = Checks.checkNotNull(dataSpec);
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
