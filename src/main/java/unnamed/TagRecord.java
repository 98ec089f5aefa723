/*
 * One row of the local tags table as TagSyncWriter reads it; missing coordinates become NaN and a
 * missing cloud id null.
 */
package unnamed;

public class TagRecord {
    public String name;
    public String normalizedName;
    public String coverSmallUrl;
    public String coverMediumUrl;
    public String coverLargeUrl;
    public double longitude;
    public double latitude;
    public int itemsCount;
    public int type;
    public int level;
    public int state;
    public Long cloudId;
    public long id;
    public boolean syncName;
    public boolean synced;
    public int cloudItemsCount;
}
