/*
 * Plain mutable record of one item's stored fields. The nullable Long fields allow an unknown
 * parent, modified time or size.
 */
package unnamed;

public class ItemRecord {
    public long id;
    public int itemCount;
    public String name;
    public String path;
    public long dateAdded;
    public Long parentId;
    public int type;
    public int flags;
    public boolean isFavorite;
    public boolean isHidden;
    public boolean isDeleted;
    public boolean isSynced;
    public Long modifiedTime;
    public Long sizeBytes;
    public String thumbnailPath;
    public int sortOrder;
}
