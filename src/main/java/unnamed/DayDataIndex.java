package unnamed;

import android.util.LongSparseArray;

/**
 * Entries of the days that have content, keyed by the start of their day in milliseconds.
 */
public final class DayDataIndex<T> {

    public final LongSparseArray<T> entries;

    public DayDataIndex(LongSparseArray<T> entries) {
        this.entries = entries;
    }

    /** The entry of the day that starts at dayMillis, or null when that day has no content. */
    public T find(long dayMillis) {
        return entries.get(dayMillis);
    }
}
