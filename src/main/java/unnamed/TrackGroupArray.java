/*
 * Holds the track groups of a media period in an array fixed at construction. Equality is by
 * value: two arrays are equal when their groups are equal, element by element and in order.
 */
package unnamed;

import java.util.Arrays;

/**
 * The track groups of a media period.
 */
public final class TrackGroupArray {

    /**
     * Shared instance with no groups; the empty varargs call gives it a zero-length array.
     */
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    public final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroupArray other = (TrackGroupArray) obj;
        return length == other.length && Arrays.equals(trackGroups, other.trackGroups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(trackGroups);
    }
}
