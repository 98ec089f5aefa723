/*
 * Photo-stacks screen built on MediaStacksFragment. It configures the base in onCreate, with drag
 * enabled and header and scrollbar disabled, and links selection through TabletPickerFragment. It
 * supplies items from the current timeline data and passes item clicks to the selection check.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

/**
 * A fragment displaying photo stacks.
 */
public class PhotoStacksFragment extends MediaStacksFragment implements FragmentHost {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setMode(1);
    setDraggable(true);
    setHeaderEnabled(false);
    setScrollbarEnabled(false);
    TabletPickerFragment.attachSelection(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.photo_stacks, parent, false);
  }

  @Override
  public PageTarget getPageTarget() {
    return null;
  }

  @Override
  public LongSparseArray<MediaItem5> getItemsById() {
    final DateSelection dateSelection = getTimelineData();
    // Null while no timeline data has been loaded.
    return dateSelection !=null? dateSelection.itemsById : null;
  }

  @Override
  public void onItemClick(MediaItem5 item) {
    // Clicks are ignored while the fragment is not active, and the boolean result of
    // isItemSelected is not used.
    if (isActive()) {
      isItemSelected(item.getId(), item);
    }
  }

}
