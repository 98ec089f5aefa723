/*
 * Mutable holder for the last and selected containers, a count, and three id-indexed item lists.
 */
package unnamed;

public class UploadSelectionState {
  public MediaContainer lastItem;
  public MediaContainer selectedItem;
  public int count;
  public IdIndexedList<MediaContainer> items;
  public IdIndexedList<MediaContainer> backupItems;
  public IdIndexedList<MediaContainer> pendingItems;
}
