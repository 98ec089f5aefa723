/*
 * Plain holder for an owner selection, a title and media containers.
 */
package unnamed;

import java.util.Collection;

public class ItemGroup {
    public LongIdSelection owner;
    public String title;
    public Collection<MediaContainer> items;
}
