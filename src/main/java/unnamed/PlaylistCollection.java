/*
 * Plain field holder for a labelled group of media collections, with a list count and a total item
 * count.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.List;

public class PlaylistCollection implements KeepFields {
    public String label;
    public int listCount;
    public int itemTotalCount;
    public List<MediaCollection> mediaLists;
}
