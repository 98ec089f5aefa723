/*
 * Holds one media item's row in a timeline, together with its group and position. Equality and
 * hashing go by the item id, and the extra count counts only while the group is expanded.
 */
package unnamed;

public class TimelineEntry {
   public final MediaItemGroup group;
   public final MediaItem5 item;
   public final long itemId;
   public final int position;
   public int count;

   /**
    * The id is read from item here, so a null item throws before any field is set.
    */
   public TimelineEntry(MediaItemGroup group, MediaItem5 item, int position) {
      this.itemId = item.getId();
      this.group = group;
      this.item = item;
      this.position = position;
   }

   public boolean isGroupVisible() {
      return this.group.isExpanded();
   }

   public MediaItemGroup getGroup() {
      return this.group;
   }

   /**
    * Returns the item's height, or 0 when there is no item.
    */
   public int getIndex() {
      return this.item != null ? this.item.getHeight() : 0;
   }

   public long getItemId() {
      return this.itemId;
   }

   public MediaItem5 getItem() {
      return this.item;
   }

   @Override
   public boolean equals(Object obj) {
      // The same instance is always equal. Otherwise an entry whose id is Long.MIN_VALUE equals
      // nothing else, and other entries are equal only when their item ids match.
      if (obj != this && (this.itemId == Long.MIN_VALUE || !(obj instanceof TimelineEntry) || this.itemId != ((TimelineEntry)obj).itemId)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * The count is hidden as 0 while the group is collapsed.
    */
   public int getCountIfExpanded() {
      return this.isGroupVisible() ? this.count : 0;
   }

   public int getPosition() {
      return this.position;
   }

   /**
    * Returns the item's width, or 0 when there is no item.
    */
   public int getItemFlags() {
      return this.item != null ? this.item.getWidth() : 0;
   }

   @Override
   public int hashCode() {
      // Truncates the long id to int, which matches equals. A Long.MIN_VALUE id falls back to
      // identity hashing, in line with equals treating it as matching only itself.
      return this.itemId != Long.MIN_VALUE ? (int)this.itemId : super.hashCode();
   }
}
