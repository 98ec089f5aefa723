package unnamed;

import android.graphics.Rect;

/**
 * A MiDrive as loaded for its items screen: its info and cover, its items by remote id, whether
 * it is syncing, and the name, size and thumbnail area of the drive record.
 */
public class LoadResult {

    public MediaItem2 info;
    public MediaItem3 cover;
    public IdIndexedList<MediaItem3> items;
    public int itemCount;
    public boolean active;
    public boolean ready;
    public String title;
    public long size;
    public Rect thumbnailBounds;
}
