/*
 * Holds LevelItem data keyed by int: long-keyed lookups per key, and lists per key.
 */
package unnamed;

import android.util.SparseArray;

import java.util.List;
import androidx.collection.LongSparseArray;

public class ItemStore {
    public final SparseArray<LongSparseArray<LevelItem>> pagedItems = new SparseArray<>();
    public final SparseArray<List<LevelItem>> itemLists = new SparseArray<>();
}
