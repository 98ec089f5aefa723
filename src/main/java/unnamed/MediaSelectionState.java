/*
 * Holds an enabled flag and an album list; clone builds a new instance that shares the same list
 * reference.
 */
package unnamed;

import java.util.List;

public class MediaSelectionState implements Cloneable
{
    public boolean enabled = true;
    public List<AlbumInfo> items;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        MediaSelectionState mediaSelectionState = new MediaSelectionState();
        mediaSelectionState.items = items;
        mediaSelectionState.enabled = enabled;
        return mediaSelectionState;
    }
}
