package unnamed;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DateBucket implements ItemCollection<MediaItem5> {

  public Date date;
  public Set<MediaItem5> items = new HashSet<>();
  public int startIndex;
  public int endIndex;
  public boolean collapsed = false;
  /** Whether a header row for the month is laid out above its items. */
  public boolean headerShown;

  public DateBucket(Date date) {
    this.date = date;
  }

  /**
   * The id is the date in epoch milliseconds, so buckets for the same instant share one id.
   */
  @Override
  public long getId() {
    return date.getTime();
  }

  @Override
  public Set<MediaItem5> getItems() {
    return items;
  }

}
