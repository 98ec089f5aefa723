/*
 * Holds one track selection per renderer, indexed by renderer. Equality is by value over the
 * elements in order.
 */
package unnamed;

import java.util.Arrays;

/**
 * The track selections of the renderers, one per renderer, null where a renderer has none.
 */
public final class TrackSelectionArray {

    public final int length;
    public final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    public TrackSelection get(int index) {
        return trackSelections[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Arrays.equals also compares the lengths and counts two nulls as equal, so renderers
        // without a selection match each other.
        return Arrays.equals(trackSelections, ((TrackSelectionArray) obj).trackSelections);
    }

    @Override
    public int hashCode() {
        return 527 + Arrays.hashCode(trackSelections);
    }
}
