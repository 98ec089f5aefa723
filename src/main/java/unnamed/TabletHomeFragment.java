package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class TabletHomeFragment extends ItemListFragment2 implements FragmentHost {

  @Override public LongSparseArray<MediaItem5> getItemsById() {
    DateSelection mainItems = getDateSelection();
    // Returns null until a date selection exists.
    return mainItems != null ? mainItems.items : null;
  }

  @Override public void onItemUpdated(MediaItem5 mediaItem) {
    // Updates that arrive while the fragment is inactive are dropped.
    if (!isActive()) return;

    updateItem(mediaItem.getId(), mediaItem);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setViewMode(0);
    // The home selection is attached only after the base setup and these flags are set.
    setSelectionEnabled(true);
    setRefreshEnabled(false);
    HomeSelection.attachSelection(this);
  }

  @Override public PageTarget getSelectionCallback() {
    // This screen has no selection callback.
    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.tablet_pick_from_home, container, false);
  }
}
