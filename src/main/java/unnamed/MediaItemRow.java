/*
 * Plain mutable holder for one media item's fields; serverId and parentId are boxed so that they
 * can be null.
 */
package unnamed;

public class MediaItemRow {
   public String title;
   public long dateAdded;
   public long dateModified;
   public Long serverId;
   public Long parentId;
   public int type;
   public boolean isFavorite;
   public long flagsA;
   public long flagsB;
   public boolean isDeleted;
   public String tagsJson;
   public String location;
}
