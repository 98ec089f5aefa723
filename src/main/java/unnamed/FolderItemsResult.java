/*
 * A plain holder for a completion flag, an error message and media items indexed by id.
 */
package unnamed;

public class FolderItemsResult {
  public boolean finished;
  public String errorMessage;
  public IdIndexedList<MediaItem5> items;
}
