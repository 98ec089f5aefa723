/*
 * Keeps a fixed choice: the selected index is always 0, and the reason and data given at
 * construction are returned unchanged.
 */
package unnamed;


import java.util.List;

/**
 * A track selection consisting of a single track.
 */
public final class SingleTrackSelection extends BaseTrackSelection {

    public final Object selectionData;
    public final int selectionReason;

    public SingleTrackSelection(
            TrackGroup group, int track, int selectionReason, Object selectionData) {
        super(group, track);
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
    }

    /**
     * Playback position, buffering and queued chunks are ignored, because there is only one track
     * to choose.
     */
    @Override
    public void updateSelectedTrack(
            long playbackPositionUs,
            long bufferedDurationUs,
            long availableDurationUs,
            List<? extends IndexedMediaChunk> queue,
            MediaChunkIterator[] mediaChunkIterators) {
        // Do nothing.
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getSelectionReason() {
        return selectionReason;
    }

    @Override
    public Object getSelectionData() {
        return selectionData;
    }

}
