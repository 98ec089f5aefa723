/*
 * Groups four lookup tables for views: view to its TransitionValues, and views keyed by int id, by
 * long key and by name. It holds no logic.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

public class ViewRegistry {
    public final ArrayMap<View, TransitionValues> viewToItem = new ArrayMap<>();
    public final SparseArray<View> idToView = new SparseArray<>();
    public final LongSparseArray<View> viewSet = new LongSparseArray<>();
    public final ArrayMap<String, View> nameToView = new ArrayMap<>();
}
