/*
 * Tracks a selection of items keyed by long id and tells registered observers after each change.
 * Items live in a lazily created LongSparseArray. valuesLoaded marks whether it holds real items
 * or only ids restored from a Bundle, and most queries report an empty selection until syncWith
 * supplies the items. saveState and restoreState carry the ids and selection mode through a Bundle
 * under an optional key prefix.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class SelectionTracker<I> {
    /**
     * Called in insertion order on every change; duplicates are not filtered, so an observer added
     * twice is notified twice.
     */
    public final ArrayList<SelectionObserver> observers = new ArrayList<>();
    public boolean selectionMode;
    /**
     * Null until the first toggle, add, setSelected or restoreIds call; valuesLoaded is only ever
     * true once this is non-null, which is why readers test valuesLoaded first.
     */
    public LongSparseArray<I> selectedItems;
    // false while only ids restored from a bundle are held, without their items
    public boolean valuesLoaded;

    public SelectionTracker(SelectionObserver... initialObservers) {
        if (initialObservers != null && initialObservers.length > 0) {
            this.observers.addAll(Arrays.asList(initialObservers));
        }
    }

    /**
     * A null predicate counts everything, via getSelectedCount.
     */
    public int countSelected(ItemPredicate<I> itemPredicate) {
        if (itemPredicate == null) {
            return getSelectedCount();
        }
        if (!this.valuesLoaded || this.selectedItems.size() == 0) {
            return 0;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.selectedItems.size(); i2++) {
            if (itemPredicate.apply(this.selectedItems.valueAt(i2))) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns true when the id was added and false when it was removed; observers are notified
     * either way.
     */
    public boolean toggle(long id, I item) {
        if (this.selectedItems == null) {
            this.selectedItems = new LongSparseArray();
            this.valuesLoaded = true;
        }
        int indexOfKey = this.selectedItems.indexOfKey(id);
        boolean added = true;
        if (indexOfKey < 0) {
            this.selectedItems.put(id, item);
        } else {
            this.selectedItems.removeAt(indexOfKey);
            added = false;
        }
        notifyObservers();
        return added;
    }

    /**
     * Replaces each held value with the item of the same id from the given array and drops ids
     * missing there; e.g. held ids 3 and 8 against an array holding only 8 leaves 8 with its fresh
     * item. Marks values as loaded even when nothing changes, and notifies only when an id was
     * dropped.
     */
    public void syncWith(LongSparseArray<I> longSparseArray) {
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            this.valuesLoaded = true;
            ArrayList staleIndexes = null;
            for (int i = 0; i < this.selectedItems.size(); i++) {
                I item = longSparseArray.get(this.selectedItems.keyAt(i));
                if (item != null) {
                    this.selectedItems.setValueAt(i, item);
                } else {
                    if (staleIndexes == null) {
                        staleIndexes = new ArrayList();
                    }
                    staleIndexes.add(Integer.valueOf(i));
                }
            }
            // Stale positions are collected during the scan and removed afterwards, so the scan
            // walks an unchanged array.
            if (staleIndexes != null) {
                for (int i2 = 0; i2 < staleIndexes.size(); i2++) {
                    this.selectedItems.removeAt(((Integer) staleIndexes.get(i2)).intValue());
                }
                notifyObservers();
            }
        }
    }

    /**
     * Notifies only when something was actually removed; selection mode is left as it is.
     */
    public void clear() {
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            this.selectedItems.clear();
            notifyObservers();
        }
    }

    /**
     * False for a null predicate or an empty or unloaded selection.
     */
    public boolean anySelected(ItemPredicate<I> itemPredicate) {
        if (itemPredicate != null && this.valuesLoaded && this.selectedItems.size() != 0) {
            for (int i = 0; i < this.selectedItems.size(); i++) {
                if (itemPredicate.apply(this.selectedItems.valueAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the argument's ids only, not its items. With nothing loaded, the result is true just
     * when the argument is empty too.
     */
    public boolean containsAll(LongSparseArray<I> longSparseArray) {
        boolean result = true;
        if (!this.valuesLoaded || this.selectedItems.size() == 0) {
            if (longSparseArray.size() != 0) {
                result = false;
            }
            return result;
        }
        for (int i2 = 0; i2 < longSparseArray.size(); i2++) {
            if (this.selectedItems.indexOfKey(longSparseArray.keyAt(i2)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty selection or a null predicate gives false, not true.
     */
    public boolean allSelected(ItemPredicate<I> itemPredicate) {
        if (itemPredicate != null && this.valuesLoaded && this.selectedItems.size() != 0) {
            for (int i = 0; i < this.selectedItems.size(); i++) {
                if (!itemPredicate.apply(this.selectedItems.valueAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public long[] getSelectedIds() {
        return getFilteredMappedIds(null, null);
    }

    public long[] getMappedIds(KeyProvider<I> keyProvider) {
        return getFilteredMappedIds(null, keyProvider);
    }

    public long[] getFilteredIds(ItemPredicate<I> itemPredicate) {
        return getFilteredMappedIds(itemPredicate, null);
    }

    /**
     * Returns the shared empty array when nothing is loaded. Without predicate or mapper the keys
     * are copied directly; otherwise each item passing the predicate contributes its mapped key,
     * or its own key, and Long.MIN_VALUE results are dropped. Example: ids 5 and 7 with a mapper
     * giving 50 and Long.MIN_VALUE yield [50].
     */
    public long[] getFilteredMappedIds(ItemPredicate<I> itemPredicate, KeyProvider<I> keyProvider) {
        int i = 0;
        if (!this.valuesLoaded || this.selectedItems.size() == 0) {
            return PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
        }
        int size = this.selectedItems.size();
        if (itemPredicate == null && keyProvider == null) {
            long[] ids = new long[size];
            while (i < size) {
                ids[i] = this.selectedItems.keyAt(i);
                i++;
            }
            return ids;
        }
        List arrayList = new ArrayList(size);
        for (int i2 = 0; i2 < size; i2++) {
            I item = this.selectedItems.valueAt(i2);
            if (itemPredicate == null || itemPredicate.apply(item)) {
                Long id;
                if (keyProvider != null) {
                    id = keyProvider.apply(item);
                } else {
                    id = Long.valueOf(this.selectedItems.keyAt(i2));
                }
                if (id.longValue() != Long.MIN_VALUE) {
                    arrayList.add(id);
                }
            }
        }
        return Utilities.toLongArray(arrayList);
    }

    /**
     * Does not check valuesLoaded, so after restoreIds alone the list holds one null per restored
     * id.
     */
    public List<I> getSelectedItems() {
        int i = 0;
        List<I> arrayList = new ArrayList(this.selectedItems != null ? this.selectedItems.size() : 0);
        if (this.selectedItems != null) {
            while (i < this.selectedItems.size()) {
                arrayList.add(this.selectedItems.valueAt(i));
                i++;
            }
        }
        return arrayList;
    }

    public void removeAll(LongSparseArray<I> longSparseArray) {
        if (this.selectedItems != null && this.selectedItems.size() != 0) {
            int size = this.selectedItems.size();
            boolean changed = false;
            // One flag per current position, set for ids found in the argument, so removal happens
            // in a second pass after all lookups.
            int[] removed = new int[size];
            for (int i = 0; i < longSparseArray.size(); i++) {
                int indexOfKey = this.selectedItems.indexOfKey(longSparseArray.keyAt(i));
                if (indexOfKey >= 0) {
                    removed[indexOfKey] = 1;
                }
            }
            for (int i2 = 0; i2 < size; i2++) {
                if (removed[i2] != 0) {
                    this.selectedItems.removeAt(i2);
                    changed = true;
                }
            }
            if (changed) {
                notifyObservers();
            }
        }
    }

    /**
     * Keys are derived with keyProvider; Long.MIN_VALUE keys are skipped.
     */
    public void removeItems(Collection<I> collection, KeyProvider<I> keyProvider) {
        if (this.selectedItems != null) {
            boolean changed = false;
            for (I item : collection) {
                long key = keyProvider.apply(item);
                if (key != Long.MIN_VALUE && this.selectedItems.indexOfKey(key) >= 0) {
                    this.selectedItems.remove(key);
                    changed = true;
                }
            }
            if (changed) {
                notifyObservers();
            }
        }
    }

    public final String prefixedKey(String prefix, String key) {
        // Example: prefix "grid" and key "selectedIds" give "grid.selectedIds"; an empty prefix
        // leaves the key unchanged.
        return NullSafeStrings.isEmpty(prefix) ? key : prefix + "." + key;
    }

    /**
     * Index 0 holds the smallest id, since LongSparseArray keeps its keys sorted.
     */
    public I getFirstSelected() {
        if (!this.valuesLoaded || this.selectedItems.size() == 0) {
            return null;
        }
        return this.selectedItems.valueAt(0);
    }

    /**
     * Returns the first matching item in ascending id order, or null.
     */
    public I findSelected(ItemPredicate<I> itemPredicate) {
        if (this.valuesLoaded) {
            int size = this.selectedItems.size();
            for (int i = 0; i < size; i++) {
                I item = this.selectedItems.valueAt(i);
                if (itemPredicate.apply(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean isSelected(long j) {
        return this.valuesLoaded && this.selectedItems.indexOfKey(j) >= 0;
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public final void notifyObservers() {
        for (SelectionObserver observer : this.observers) {
            observer.onSelectionChanged();
        }
    }

    public void addObserver(SelectionObserver selectionObserver) {
        this.observers.add(selectionObserver);
    }

    public void restoreState(Bundle bundle, String str) {
        if (bundle != null) {
            // Bundle gives false and null for absent keys, so a bundle without these entries turns
            // selection mode off and restores no ids.
            setSelectionMode(bundle.getBoolean(prefixedKey(str, "selectionMode")));
            restoreIds(bundle.getLongArray(prefixedKey(str, "selectedIds")));
        }
    }

    public void saveState(Bundle bundle, String str) {
        // Nothing is written for an empty selection, not even the selection mode.
        if (bundle != null && this.selectedItems != null && this.selectedItems.size() != 0) {
            bundle.putBoolean(prefixedKey(str, "selectionMode"), isSelectionMode());
            bundle.putLongArray(prefixedKey(str, "selectedIds"), heldIds());
        }
    }

    private long[] heldIds() {
        long[] ids = new long[this.selectedItems.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = this.selectedItems.keyAt(i);
        }
        return ids;
    }

    /**
     * Ids already held keep their existing item; only new ids are put.
     */
    public void addAll(LongSparseArray<I> longSparseArray) {
        if (this.selectedItems == null) {
            this.selectedItems = new LongSparseArray(longSparseArray.size());
            this.valuesLoaded = true;
        }
        boolean changed = false;
        for (int i = 0; i < longSparseArray.size(); i++) {
            long keyAt = longSparseArray.keyAt(i);
            I item = longSparseArray.valueAt(i);
            if (this.selectedItems.indexOfKey(keyAt) < 0) {
                this.selectedItems.put(keyAt, item);
                changed = true;
            }
        }
        if (changed) {
            notifyObservers();
        }
    }

    /**
     * As in addAll, existing ids keep their item; Long.MIN_VALUE keys from keyProvider are
     * skipped.
     */
    public void addItems(Collection<I> collection, KeyProvider<I> keyProvider) {
        if (this.selectedItems == null) {
            this.selectedItems = new LongSparseArray(collection.size());
            this.valuesLoaded = true;
        }
        boolean changed = false;
        for (I item : collection) {
            long key = keyProvider.apply(item);
            if (key != Long.MIN_VALUE && this.selectedItems.indexOfKey(key) < 0) {
                this.selectedItems.put(key, item);
                changed = true;
            }
        }
        if (changed) {
            notifyObservers();
        }
    }

    /**
     * Stores ids with null items and leaves valuesLoaded false, so queries stay empty until
     * syncWith fills in the items; observers are not notified.
     */
    public void restoreIds(long[] ids) {
        if (ids != null && ids.length != 0) {
            if (this.selectedItems == null) {
                this.selectedItems = new LongSparseArray(ids.length);
            }
            for (long j : ids) {
                this.selectedItems.append(j, null);
            }
        }
    }

    public void setSelected(long id, I item, boolean selected) {
        // Deselecting with no array yet returns at once, so no empty array is created.
        if (this.selectedItems == null) {
            if (!selected) {
                return;
            }
            this.selectedItems = new LongSparseArray();
            this.valuesLoaded = true;
        }
        int indexOfKey = this.selectedItems.indexOfKey(id);
        boolean changed = false;
        if (selected) {
            // Items are compared by reference, so a different instance for a selected id replaces
            // it and notifies.
            if (indexOfKey < 0 || this.selectedItems.valueAt(indexOfKey) != item) {
                this.selectedItems.put(id, item);
                changed = true;
            }
        } else if (indexOfKey >= 0) {
            this.selectedItems.removeAt(indexOfKey);
            changed = true;
        }
        if (changed) {
            notifyObservers();
        }
    }

    /**
     * Observers hear of mode changes too, but only when the value actually flips.
     */
    public void setSelectionMode(boolean enabled) {
        if (this.selectionMode != enabled) {
            this.selectionMode = enabled;
            notifyObservers();
        }
    }

    public int getSelectedCount() {
        return this.valuesLoaded ? this.selectedItems.size() : 0;
    }

    public interface SelectionObserver {
        void onSelectionChanged();
    }

    public interface KeyProvider<I> {
        long apply(I item);
    }

    public interface ItemPredicate<I> {
        boolean apply(I item);
    }
}
