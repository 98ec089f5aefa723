package unnamed;

import java.util.List;
import java.util.Random;

/**
 * Stand-in for the media engine library's random track selection: each update selects one of its
 * tracks at random.
 */
public final class RandomTrackSelection extends BaseTrackSelection {

    public final Random random;
    public int selectedIndex;

    public RandomTrackSelection(TrackGroup group, int[] tracks, Random random) {
        super(group, tracks);
        this.random = random;
        selectedIndex = random.nextInt(length);
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
            long availableDurationUs, List<? extends IndexedMediaChunk> queue,
            MediaChunkIterator[] mediaChunkIterators) {
        selectedIndex = random.nextInt(length);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        // A selection made by the track selection itself.
        return 3;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }
}
