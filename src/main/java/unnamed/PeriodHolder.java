package unnamed;

/**
 * A media period in the queue of a player, with the offset between its times and the renderers'
 * times. Holders link to the next one in the queue.
 */
public final class PeriodHolder {

    public final MediaPeriod mediaPeriod;
    public final Object uid;
    public final Renderer[] renderers;
    public final TrackSelector trackSelector;
    public final MediaPeriodIds mediaSource;
    public final long rendererPositionOffsetUs;

    public PeriodInfo info;
    public SourceKey trackSelectorResult;
    public boolean prepared;
    public PeriodHolder next;

    /**
     * Creates the media period of {@code info} and starts preparing it.
     *
     * @param rendererPositionOffsetUs The renderer time at which the period's time 0 plays.
     */
    public PeriodHolder(Renderer[] renderers, long rendererPositionOffsetUs,
            TrackSelector trackSelector, tp allocator, MediaPeriodIds mediaSource, PeriodInfo info,
            SourceKey emptyTrackSelectorResult) {
        this.renderers = renderers;
        this.rendererPositionOffsetUs = rendererPositionOffsetUs;
        this.trackSelector = trackSelector;
        this.mediaSource = mediaSource;
        this.info = info;
        this.uid = info.id.periodUid;
        this.trackSelectorResult = emptyTrackSelectorResult;
        mediaPeriod = mediaSource.createPeriod(info.id, allocator, info.startPositionUs);
        mediaPeriod.prepare(new MediaPeriod.MediaPeriodCallback() {
            @Override
            public void onPrepared(MediaPeriod preparedPeriod) {
                prepared = true;
            }

            @Override
            public void onLoadableUpdated(MediaPeriod loadable) {
                // Loading goes on through continueLoading.
            }
        }, info.startPositionUs);
    }

    public long toRendererTime(long periodTimeUs) {
        return periodTimeUs + rendererPositionOffsetUs;
    }

    public long getRendererOffset() {
        return rendererPositionOffsetUs;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Lets the period load on, given the renderers' position.
     */
    public void continueLoading(long rendererPositionUs) {
        mediaPeriod.continueLoading(rendererPositionUs - rendererPositionOffsetUs);
    }

    public void release() {
        mediaSource.releasePeriod(mediaPeriod);
    }

    public PeriodHolder getNext() {
        return next;
    }

    public void setNext(PeriodHolder next) {
        this.next = next;
    }
}
