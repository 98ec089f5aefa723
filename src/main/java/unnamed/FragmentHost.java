/*
 * Contract for a host exposing items keyed by id, its parent fragment, and selection observers.
 */
package unnamed;

import android.util.LongSparseArray;

import androidx.fragment.app.Fragment;

public interface FragmentHost {
  LongSparseArray<MediaItem5> getItemsById();
  Fragment getParentFragment();
  /**
  Наблюдение изменения выбора элементов.
   */
  void addCallback(SelectionTracker<MediaItem5> selectionObserver);
}
