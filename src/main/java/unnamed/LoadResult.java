package unnamed;

import android.graphics.Rect;

/**
 * A MiDrive as loaded for its items screen: its info and cover, its items by id, whether
 * it is syncing, and the name, size and thumbnail area of the drive record.
 */
public class LoadResult {

    public MediaContainer info;
    public MediaItem5 cover;
    public IdIndexedList<MediaItem5> items;
    public int itemCount;
    public boolean active;
    public boolean ready;
    public String title;
    public long size;
    public Rect thumbnailBounds;
}
