/*
 * A titled list of AlbumEntry members, with a count kept separately.
 */
package unnamed;

import java.util.List;

public class AlbumEntryGroup {

    public String title;
    public int count;

    public List<AlbumEntry> items;

}
