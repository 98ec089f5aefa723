package unnamed;

import android.graphics.Rect;

/**
 * The cover of a drive page: the page's media items, the item shown as the cover and the part of
 * it that is shown, and the page's name.
 */
public final class CoverData {
    public IdIndexedList<MediaItem5> items;
    /** The item shown as the cover, and so the item picked when nothing is selected. */
    public Long coverItemId;
    /** The shown part of the cover item; null when none is stored. */
    public Rect coverRect;
    public String name;
    /** False when the result repeats the previous one without a new query. */
    public boolean changed = true;
}
