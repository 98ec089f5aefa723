/*
 * Shows a device folder's media in a grid for picking items, with single selection in pick mode
 * and selection through isItemSelected otherwise. onCreate asks for storage access and sets the
 * folder type from the arguments; onViewCreated builds the grid layout and the selection
 * controller that long press uses. The mode and type come from the fragment's int arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.List;

public class PickLocalFolderFragment extends BaseFolderFragment implements PickListener {

  public CollectionItemListAdapter selectionController;

  @Override
  public void updateActionBar() {
    super.updateActionBar();
    getToolbar().setTitle(Text.ofString(getFolderName()));
  }

  @Override
  public List<MediaItem5> getSelectedItems() {
    return getItems2();
  }

  public int getMode() {
    return getIntArgument("mode", 0);
  }

  public final boolean isPickMode() {
    // Pick mode is whatever isCropRequired says for the mode argument, which defaults to 0.
    return UploadPickerTexts.isCropRequired(getMode());
  }

  public final void requestStorageAccess() {
    // Sends the album route's action request only when storage permission is missing.
    if (!PermissionUtils.hasStoragePermission(getActivity())) {
      ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.album())).send();
    }
  }

  @Override
  public PageTarget getPageTarget() {
    return PageTarget.deviceFolder();
  }

  @Override
  public void onItemClicked(MediaItem5 item) {
    // In pick mode a click replaces the selection with this item alone.
    if (isPickMode()) {
      clearSelection();
      setItemSelected(item.getId(), item, true);
    } else {
      isItemSelected(item.getId(), item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestStorageAccess();

    setFolderType(getPickType());
    setDraggable(true);

  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.pick_from_local_folder, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final FolderItemProvider itemProvider = new FolderItemProvider(this);
    final GridLayoutStrategy layoutStrategy =
        new GridLayoutStrategy<>(itemProvider);
    // The grid has at least 4 columns, 6 dp spacing and 80 dp columns, converted to pixels.
    layoutStrategy.setMinSpan(4);
    layoutStrategy.setOffset(Utilities.dpToPx(getResources(), 6));
    layoutStrategy.setColumnWidth(Utilities.dpToPx(getResources(), 80));

    setDataSource(
      new ScrollPositionHelper<FolderItemsResult>() {

            @Override
            public void onBind(LayoutCanvas canvas, FolderItemsResult item) {
              layoutStrategy.onBind(canvas, item.items);
            }
          });

    // Created after super.onViewCreated so the list view exists; onItemLongPress relies on this
    // field being set.
    selectionController = new CollectionItemListAdapter(
        new ListSelectionAdapter(getListView()), getSelection(), MediaItem5.ID_FUNCTION);
  }

  @Override
  public void onItemLongPress(MediaItem5 item, float x, float y) {
    // Ignored unless the fragment is resumed and the item is non-null.
    if (isResumed() && item != null) {
      boolean selected = false;
      if (isPickMode()) {
        clearSelection();
        setItemSelected(item.getId(), item, true);
      } else {
        selected = isItemSelected(item.getId(), item);
      }

      // In pick mode selected stays false, although the item was just selected above.
      selectionController.startDrag(item, x, y, selected);
    }
  }

  public int getPickType() {
    // An absent or zero type argument maps to -1.
    return getIntArgument("type", 0) != 0 ? getIntArgument("type", 0) : -1;
  }

  public void onUserVisibleChanged(boolean visible) {
    // When inactive nothing changes; becoming visible clears the selection, and becoming hidden
    // outside pick mode selects all.
    if (!isActive()) {
      return;
    }

    if (visible) {
      clearSelection();
    } else if (!isPickMode()) {
      selectAll();
    }
  }
}
