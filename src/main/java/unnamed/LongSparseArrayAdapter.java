package unnamed;

import android.widget.BaseAdapter;

import androidx.collection.LongSparseArray;

/**
 * Spinner and list adapter over the values of a LongSparseArray, in key order; an item's id is
 * its key.
 *
 * @param <T> the item type
 */
public abstract class LongSparseArrayAdapter<T> extends BaseAdapter {
    public LongSparseArray<T> items = new LongSparseArray<>();

    /**
     * Shows items from now on and redraws the views; null shows nothing.
     */
    public void setItems(LongSparseArray<T> items) {
        this.items = items != null ? items : new LongSparseArray<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return items.keyAt(position);
    }
}
