/*
 * Fragment that shows media items of a collection in a grid and reacts to taps, drags and
 * selection changes. The integer mode argument decides select mode through
 * UploadPickerTexts.isCropRequired: there a tap or drag selects exactly one item and replaces any
 * earlier selection, while otherwise taps go to isItemSelected and drags to the parent class.
 */
package unnamed;

import android.os.Bundle;

public final class SelectionSheetFragment extends PickFromCollectionFragment implements PickListener {

  public GridLayoutStrategy<MediaItem5> mediaAdapter;

  public final boolean isSelectMode() {
    return UploadPickerTexts.isCropRequired(getMode());
  }

  public int getMode() {
    return getIntArgument("mode", 0);
  }

  @Override
  public PageTarget getPageTarget() {
    return PageTarget.collection();
  }

  @Override
  public void onItemClicked(MediaItem5 mediaItem5) {
    if (isSelectMode()) {
      clearSelection();
      setItemSelected(mediaItem5.getId(), mediaItem5, true);
      return;
    }
    isItemSelected(mediaItem5.getId(), mediaItem5);
  }

  @Override
  public final GridLayoutStrategy<MediaItem5> getCollectionsPresenter() {
    return mediaAdapter;
  }

  @Override
  public void onItemsLoaded() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mediaAdapter = new GridLayoutStrategy<>(new CellRenderer(this));
    // Minimum span of 4, a 6 dp offset and 80 dp column width, converted to pixels for this
    // screen.
    mediaAdapter.setMinSpan(4);
    mediaAdapter.setOffset(Utilities.dpToPx(getResources(), 6));
    mediaAdapter.setColumnWidth(Utilities.dpToPx(getResources(), 80));
    setDraggable(true);
  }

  @Override
  public void onItemDragged(MediaItem5 mediaItem5, float x, float y) {
    if (isSelectMode()) {
      onItemClicked(mediaItem5);
    } else {
      super.onItemDragged(mediaItem5, x, y);
    }
  }

  @Override
  public void onSelectionStateChanged(boolean selectionStarted) {
    if (!isActive()) {
      return;
    }
    // When selection starts, any earlier selection is cleared; when it ends outside select mode,
    // every item is selected.
    if (selectionStarted) {
      clearSelection();
    } else if (!isSelectMode()) {
      selectAll();
    }
  }
}
