package unnamed;

import java.util.List;

/**
 * A choice of tracks from one track group, of which one is selected at a time.
 */
public interface TrackSelection {

    /**
     * A track group and the indices of the tracks chosen from it.
     */
    final class Definition {

        public final TrackGroup group;
        public final int[] tracks;

        public Definition(TrackGroup group, int... tracks) {
            this.group = group;
            this.tracks = tracks;
        }
    }

    /**
     * Creates track selections.
     */
    interface Factory {

        TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks);
    }

    /**
     * Returns the count of tracks in the selection.
     */
    int length();

    /**
     * Returns the format of the track at {@code index} in the selection.
     */
    Format getFormat(int index);

    /**
     * Returns the index in the selection of the track that is selected now.
     */
    int getSelectedIndex();

    int getSelectionReason();

    Object getSelectionData();

    /**
     * Updates the selected track for the current playback and buffer positions.
     */
    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
            long availableDurationUs, List<? extends IndexedMediaChunk> queue,
            MediaChunkIterator[] mediaChunkIterators);
}
