package unnamed;

/**
 * Base of the track selections of chosen tracks of one group, kept in order of decreasing
 * bitrate.
 */
public abstract class BaseTrackSelection implements TrackSelection {

    public final TrackGroup group;
    public final int length;
    /**
     * The indices in the group of the chosen tracks.
     */
    public final int[] tracks;
    public final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        Checks.checkState(tracks.length > 0);
        this.group = Checks.checkNotNull(group);
        this.length = tracks.length;
        formats = new Format[length];
        for (int i = 0; i < tracks.length; i++) {
            formats[i] = group.getFormat(tracks[i]);
        }
        // Highest bitrate first.
        java.util.Arrays.sort(formats, (a, b) -> b.bitrate - a.bitrate);
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            this.tracks[i] = indexInGroup(formats[i]);
        }
    }

    public final int indexInGroup(Format format) {
        for (int i = 0; i < group.length; i++) {
            if (group.getFormat(i) == format) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int length() {
        return tracks.length;
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }
}
