package unnamed;

/**
 * Where a queued media period lies: its id, its start, end and duration, and whether it is the
 * last of the timeline. Times are in microseconds; -9223372036854775807L is unset.
 */
public final class PeriodInfo {

    public final MediaPeriodIds.MediaPeriodId id;
    public final long startPositionUs;
    /**
     * For an ad, the position in the content to resume at after it, else unset.
     */
    public final long requestedContentPositionUs;
    /**
     * Where the period ends, at the next ad group, or unset when it plays to its end.
     */
    public final long endPositionUs;
    public final long durationUs;
    public final boolean isLastInTimeline;
    /**
     * Whether this is the last piece of the last period of the timeline, after which nothing is
     * queued.
     */
    public final boolean isFinal;

    public PeriodInfo(MediaPeriodIds.MediaPeriodId id, long startPositionUs,
            long requestedContentPositionUs, long endPositionUs, long durationUs,
            boolean isLastInPeriod, boolean isLastInTimeline) {
        this.id = id;
        this.startPositionUs = startPositionUs;
        this.requestedContentPositionUs = requestedContentPositionUs;
        this.endPositionUs = endPositionUs;
        this.durationUs = durationUs;
        this.isLastInTimeline = isLastInTimeline;
        this.isFinal = isLastInPeriod && isLastInTimeline;
    }

    public PeriodInfo copyWithRequestedContentPositionUs(long requestedContentPositionUs) {
        return new PeriodInfo(id, startPositionUs, requestedContentPositionUs, endPositionUs,
                durationUs, isFinal, isLastInTimeline);
    }
}
