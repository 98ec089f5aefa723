/*
 * Holds a discover page's sources in order and its items by id.
 */
package unnamed;

import android.util.LongSparseArray;

import java.util.List;

public final class DiscoverPageContent {
    public List<PageSource> items;
    public LongSparseArray<BaseItem> itemsById;
}
