/*
 * Home timeline screen used for picking items on a tablet, built on StaggeredItemsFragment. On
 * creation it sets mode 0, turns dragging on and refresh off, and passes itself to
 * TabletPickerFragment.attachSelection; callbacks added later also get this screen's selection
 * observer.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class TabletHomeFragment extends StaggeredItemsFragment implements FragmentHost {

  @Override public LongSparseArray<MediaItem5> getItemsById() {
    DateSelection mainItems = getTimelineData();
    // Null when getTimelineData returns null.
    return mainItems != null ? mainItems.itemsById : null;
  }

  public void onItemUpdated(MediaItem5 mediaItem) {
    // An inactive screen skips marking its items as changed.
    if (!isActive()) return;

    getListView().markItemsChanged(getSelectionHelper());
  }

  @Override public void addCallback(SelectionTracker<MediaItem5> callback) {
    super.addCallback(callback);
    // The picker's selection tells this screen of each change, so that its cells show their marks.
    callback.addObserver(selectObs);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setMode(0);
    setDraggable(true);
    setRefreshEnabled(false);
    TabletPickerFragment.attachSelection(this);
  }

  @Override public PageTarget getPageTarget() {
    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.tablet_pick_from_home, container, false);
  }
}
