/*
 * A plain mutable data holder with public fields and no behaviour; callers read and write them
 * directly.
 */
package unnamed;

import java.util.List;

public class FilterState {
    public List<Tag> owners;
    public Tag owner;
    public String title;
    public List<MediaItem5> entries;
    public boolean selected;
    public boolean enabled;
    public int offset;
    public int limit;
}
