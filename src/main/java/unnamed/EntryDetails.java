/*
 * Plain data holder pairing a media container with a date range, a total count and two item lists.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public class EntryDetails {
    public MediaContainer account;
    public Date startDate;
    public Date endDate;
    public int totalCount;
    public List<AlbumEntry> subItems;
    public List<BaseItem> mediaList;
}
