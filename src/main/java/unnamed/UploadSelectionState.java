package unnamed;

/**
 * Mutable selection state with public fields and no synchronization.
 */
public class UploadSelectionState {
  public MediaItem4 lastItem;
  public MediaItem4 selectedItem;
  public int count;
  public IdIndexedList<MediaItem4> items;
  public IdIndexedList<MediaItem4> backupItems;
  public IdIndexedList<MediaItem4> pendingItems;
}
