/*
 * Adds an item's title, summary, media counts per kind and total size on top of its base's synced
 * state. copyTo and the copy constructor carry all of these fields into another instance.
 */
package unnamed;

public class ItemFields extends SyncableItem {

    public String title;
    public String summary;
    public int photoCount;
    public int videoCount;
    public int audioCount;
    public int otherCount;
    public long totalSize;

    public ItemFields() {

    }

    @Override
    public <T extends BaseState> void copyTo(T dst) {
        super.copyTo(dst);
        // Only ItemFields targets get these fields; other BaseState targets receive just what the
        // superclass copies.
        if (dst instanceof ItemFields) {
            ItemFields ci = (ItemFields) dst;
            ci.lastSyncTime = lastSyncTime;
            ci.title = title;
            ci.summary = summary;
            ci.photoCount = photoCount;
            ci.videoCount = videoCount;
            ci.audioCount = audioCount;
            ci.otherCount = otherCount;
            ci.totalSize = totalSize;
        }
    }

    public ItemFields(ItemFields src) {
        src.copyTo(this);
    }

    public int getTotalCount() {
        // Sums the four counts, e.g. 3 photos, 1 video, 0 audio and 2 other give 6.
        return photoCount + videoCount + audioCount + otherCount;
    }

}
