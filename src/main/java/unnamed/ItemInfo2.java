/*
 * Read-only item metadata; start and end times are boxed Long, unlike the other numeric getters.
 */
package unnamed;

public interface ItemInfo2 extends BaseItemInfo {

  long getId();
  long getSizeBytes();
  long getDurationMillis();
  Long getStartTime();
  Long getEndTime();
  String getTitle();
  String getDescription();
  int getCount();

}
