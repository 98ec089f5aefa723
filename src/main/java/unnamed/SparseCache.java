/*
 * Lazily creates one TimestampAdjuster per integer index, built with Long.MAX_VALUE, and returns
 * that same instance for the index until clear drops them all.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseCache {
    public final SparseArray<TimestampAdjuster> entries = new SparseArray<>();

    public TimestampAdjuster getEntry(int adjusterIndex) {
        TimestampAdjuster entry = entries.get(adjusterIndex);
        if (entry == null) {
            entry = new TimestampAdjuster(Long.MAX_VALUE);
            entries.put(adjusterIndex, entry);
        }
        return entry;
    }

    public void clear() {
        entries.clear();
    }

}
